/*
 * Immutable sender record: the constructor sets all three fields once, and only id can be read
 * back.
 */
package com.Raldevia.dating.model;

/**
 * Sender of a chat message.
 */
public class User {
    private String id, name, email;

    public User(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }
}
