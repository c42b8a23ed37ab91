/*
 * Holds a product as the reply gives it, with prices kept as strings exactly as sent; nothing here
 * parses or compares them. Each Option carries its own price, special price, stock and the unit
 * and size it falls under, so a screen can narrow the options level by level.
 */
package com.sollavio.fishapp.library.api.model;

import java.util.List;

/**
 * A product of the catalog and of the product details reply. Its attribute's options are the
 * unit/size/cut choices, each with its own price and stock.
 */
public class ProductModel {
    private String entity_id;
    private String name;
    private String other_name;
    private String image_url;
    private String symbol;
    /**
     * Prices are strings, so callers must parse them before doing any arithmetic.
     */
    private String price;
    /**
     * special_price may be absent from the reply. Its getter keeps the key's underscore.
     */
    private String special_price;
    private String country_origin;
    private String short_description;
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

    public String getPrice() {
        return price;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public String getCountryOrigin() {
        return country_origin;
    }

    public String getShortDescription() {
        return short_description;
    }

    public Attribute getAttribute() {
        return attribute;
    }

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
     * One choice of the product; "false" in filter_unit, filter_size or option marks that level as
     * absent.
     */
    public static class Option {
        private String option_id;
        private String option;
        private String price;
        private String special_price;
        /**
         * stock is boxed and stays null when the reply omits it.
         */
        private Integer stock;
        private String filter_unit;
        private String filter_size;
        private String filter_unit_option_id;
        /**
         * Note the plural in filter_size_options_id, which its getter keeps. The JSON key must
         * match the field name exactly.
         */
        private String filter_size_options_id;

        public String getOptionId() {
            return option_id;
        }

        public String getOption() {
            return option;
        }

        public String getPrice() {
            return price;
        }

        public String getSpecial_price() {
            return special_price;
        }

        public Integer getStock() {
            return stock;
        }

        public String getFilterUnit() {
            return filter_unit;
        }

        public String getFilterSize() {
            return filter_size;
        }

        public String getFilterUnitOptionId() {
            return filter_unit_option_id;
        }

        public String getFilterSizeOptionsId() {
            return filter_size_options_id;
        }
    }
}
