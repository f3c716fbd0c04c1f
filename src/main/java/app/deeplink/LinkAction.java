/*
 * Actions a deep link can request, each tied to the string used as its action query value.
 */
package app.deeplink;

public enum LinkAction {
    SEARCH("search"),
    CLASSIFICATION("classification"),
    LIST("list"),
    FAILED("failed");

    private String value;

    LinkAction(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match; null or unknown values give FAILED.
     */
    public static LinkAction fromName(String value) {
        for (LinkAction action : values()) {
            if (action.getValue().equals(value)) {
                return action;
            }
        }
        return FAILED;
    }

    public String getValue() {
        return value;
    }
}
