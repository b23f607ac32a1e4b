package listeners;

/**
 * Told which language the user picked in the language chooser.
 */
public interface LanguageSelectionListener {
    void onLanguageSelected(String languageCode);
}
