package listeners;

/** Hears a tap on an issue category chip: unchecked is true when the chip was already selected. */
public interface FeedbackCategoryListener {
    void onCategoryChecked(int groupIndex, int categoryIndex, boolean unchecked);
}
