// Stand-in for the PickerUI library's settings (dpizarro PickerUI, re-packaged; not served by any
// registry). Used by the list-based PickerUI in this package.
package library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {

    private final List<String> items;
    private final int backgroundColor;
    private final boolean autoDismiss;
    private final boolean itemsClickables;

    private PickerUISettings(Builder b) {
        items = b.items;
        backgroundColor = b.backgroundColor;
        autoDismiss = b.autoDismiss;
        itemsClickables = b.itemsClickables;
    }

    public List<String> getItems() {
        return items;
    }

    /** A colour value (not a resource id). */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isItemsClickables() {
        return itemsClickables;
    }

    public static class Builder {

        private List<String> items = new ArrayList<>();
        private int backgroundColor = 0xFFFFFFFF;
        private boolean autoDismiss = true;
        private boolean itemsClickables = true;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        /** The list-based picker draws no blur behind the panel, so the flag is accepted and ignored. */
        public Builder withUseBlur(boolean useBlur) {
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
