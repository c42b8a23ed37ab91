/*
 * Field names keep the reply's snake_case keys, which a reflective JSON mapper like the Gson used
 * in LoginActivity matches by name, so renaming a field breaks parsing. Getters and setters give
 * camel-case access. The setters let an address be edited before it is passed on.
 */
package com.sollavio.fishapp.library.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * A saved address of the customer. It travels between the address screens and checkout in
 * intents, so it is Serializable.
 */
public class AddressModel implements Serializable {
    /**
     * entity_id has no setter, so it comes only from parsed data.
     */
    private String entity_id;
    private String firstname;
    private String lastname;
    private String telephone;
    /**
     * For the address to pass in an intent, this list must itself be Serializable.
     */
    private List<String> street;
    private String region;
    private Integer region_id;
    private String city;
    /**
     * These are boxed Booleans and stay null when the reply omits them, so callers that unbox them
     * must check for null first.
     */
    private Boolean is_default_billing;
    private Boolean is_default_shipping;

    public String getEntityId() {
        return entity_id;
    }

    public String getName() {
        // A missing part prints as the text null; a firstname with no lastname gives "<firstname>
        // null".
        return firstname + " " + lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<String> getStreet() {
        return street;
    }

    public void setStreet(List<String> street) {
        this.street = street;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionId(Integer regionId) {
        this.region_id = regionId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getIsDefaultBilling() {
        return is_default_billing;
    }

    public void setIsDefaultBilling(Boolean isDefaultBilling) {
        this.is_default_billing = isDefaultBilling;
    }

    public Boolean getIsDefaultShipping() {
        return is_default_shipping;
    }

    public void setIsDefaultShipping(Boolean isDefaultShipping) {
        this.is_default_shipping = isDefaultShipping;
    }
}
