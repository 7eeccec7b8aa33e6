package ad.manager;

/** The ad platform's settings from the game: the platform's name and the app's media id on it. */
public class ConfigStore {
    private final String primaryValue;
    private final String secondaryValue;

    public ConfigStore(String primaryValue, String secondaryValue) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }
}
