/*
 * Known deep-link sources; getValue gives the string matched against the source query value.
 */
package app.deeplink;

public enum LinkType {
    FACEBOOK("facebook");

    private String value;

    LinkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
