/*
 * Mirrors the home reply as nested static classes whose fields match its JSON keys, and any list
 * stays null if the reply omits it. Category and Option add nothing of their own: they reuse
 * SubCategoryModel and ProductModel.Option, so home items parse like catalog ones. NewArrival is a
 * BestSeller with a country of origin added.
 */
package com.sollavio.fishapp.library.api.model;

import java.util.List;

/**
 * The home reply's model: slider, categories row, best sellers, new arrivals and side menu.
 */
public class HomeModel {
    private List<Slider> sliders;
    private List<Category> categories;
    private List<BestSeller> best_sellers;
    private List<NewArrival> new_arrivals;
    /**
     * Each side menu entry pairs a title with a URL, the same two values BrowserActivity reads as
     * its title and url extras.
     */
    private List<Sidemenu> sidemenu;

    public List<Slider> getSliders() {
        return sliders;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<BestSeller> getBestSellers() {
        return best_sellers;
    }

    public List<NewArrival> getNewArrivals() {
        return new_arrivals;
    }

    public List<Sidemenu> getSidemenu() {
        return sidemenu;
    }

    public static class Slider {
        private String url;
        private String link;
        /**
         * Navigation is a list, so a single slide may carry several entries.
         */
        private List<Navigation> navigation;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public List<Navigation> getNavigation() {
            return navigation;
        }
    }

    /**
     * Where a slider tap leads: type product, category, whatsapp or weburl, with its value.
     */
    public static class Navigation {
        private String type;
        private String value;
        private String title;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * As a subclass, a Category can be passed wherever a SubCategoryModel is taken.
     */
    public static class Category extends SubCategoryModel {
    }

    public static class Sidemenu {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Unlike ProductModel, a home product has no price fields; prices exist only in its
     * attribute's options.
     */
    public static class BestSeller {
        private String entity_id;
        private String name;
        private String other_name;
        private String image_url;
        private String symbol;
        private Attribute attribute;

        public String getEntityId() {
            return entity_id;
        }

        public String getName() {
            return name;
        }

        public String getOtherName() {
            return other_name;
        }

        public String getImageUrl() {
            return image_url;
        }

        public String getSymbol() {
            return symbol;
        }

        public Attribute getAttribute() {
            return attribute;
        }
    }

    /**
     * Inherits every BestSeller field and getter and adds only country_origin.
     */
    public static class NewArrival extends BestSeller {
        private String country_origin;

        public String getCountryOrigin() {
            return country_origin;
        }
    }

    /**
     * This has the same shape as ProductModel.Attribute but is a separate class, so the two are
     * not interchangeable and its list holds HomeModel.Option.
     */
    public static class Attribute {
        private String attribute_id;
        private List<Option> options;

        public String getAttributeId() {
            return attribute_id;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    /**
     * An empty subclass, so a home option can go to code that takes a ProductModel.Option.
     */
    public static class Option extends ProductModel.Option {
    }
}
