/*
 * A read-only customer filled by field name from the reply's keys. With no setters, updated
 * details arrive only as a new object from a new reply.
 */
package com.sollavio.fishapp.library.api.model;

/**
 * The logged-in customer, as the login, auto-login and account update replies give it.
 */
public class CustomerInfoModel {
    private String entity_id;
    private String firstname;
    private String lastname;
    private String email;
    private String tel;
    private String session;

    public String getEntityId() {
        return entity_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getName() {
        // A missing part prints as null, so a firstname alone gives "<firstname> null".
        // ProfileFragment shows this string.
        return firstname + " " + lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getSession() {
        return session;
    }
}
