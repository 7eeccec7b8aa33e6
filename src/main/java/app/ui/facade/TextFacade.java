package app.ui.facade;

/**
 * Maps a configured name (a pack name, an activity name) to the name the app uses.
 * No mapping is held here: a name comes back as it is given.
 */
public final class TextFacade {

    private static final TextFacade instance = new TextFacade();

    private TextFacade() {
    }

    public static TextFacade shared() {
        return instance;
    }

    public String decodeText(String text) {
        return text;
    }
}
