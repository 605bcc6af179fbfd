/*
 * Holds a user's name and UUID in two public, mutable fields.
 */
package app.identity;

import java.util.UUID;

public class UserIdentity {
    public UserIdentity(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String name;
    public UUID uuid;
}
