/*
 * Email field that suggests common mail domains as the user types the part before '@'.
 * performFiltering turns the typed text into a filter string for the adapter. The adapter's rows
 * show the typed name joined with each domain, and replaceText builds the same combination when a
 * row is picked.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;

public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Eleven domain suffixes; each starts with '@', which lets the filter string "@" match all of
     * them.
     */
    private String[] domainSuffixes = new String[]{"@qq.com", "@163.com", "@sina.com", "@126.com",
            "@139.com", "@189.cn", "@sohu.com", "@yahoo.com",
            "@hotmail.com", "@gmail.com", "@outlook.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        initView(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context ctx) {
        setAdapter(new EmailSuggestionAdapter(ctx, R.layout.account_item_email_auto_complete, domainSuffixes));
        // Suggestions are computed from the first typed character.
        setThreshold(1);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String value = EmailAutoCompleteTextView.this.getText().toString();
                    if (!"".equals(value)) {
                        // Regaining focus with text present reruns the filter, so the list shows
                        // again.
                        EmailAutoCompleteTextView.this.performFiltering(value, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void replaceText(CharSequence text) {
        String with = getText().toString();
        int index = with.indexOf("@");
        if (index != -1) {
            with = with.substring(0, index);
        }
        with += text;
        super.replaceText(with);
    }

    /**
     * This is called when the user types some characters in this AutoCompleteTextView,
     * Override this for showing particular suggestions.
     *
     * @param text      the filtered string.
     * @param keyCode
     * @see Filter
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // The adapter's filter matches items by prefix, so it is given either "@" or the part
        // from the first '@'.
        String filterText = "";
        String fullText = text.toString();
        int index = fullText.indexOf("@");
        // Without '@', text made only of letters, digits and underscores gives the filter "@",
        // which lists every suffix: "tom" lists all eleven, while "tom.x" closes the list.
        if (index == -1) {
            if (fullText.matches("^[a-zA-Z0-9_]+$")) {
                filterText = "@";
                super.performFiltering(filterText, keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            // With '@' at index 1, the whole text must be one such character followed by '@': "a@"
            // lists every suffix, but "a@q" fails matches and closes the list.
            if (index == 1) {
                if (fullText.matches("^[a-zA-Z0-9_]+@")) {
                    filterText = "@";
                    super.performFiltering(filterText, keyCode);
                } else {
                    dismissDropDown();
                }
            } else {
                // Otherwise the text from the first '@' is the filter: "tom@g" filters with "@g"
                // and keeps "@gmail.com".
                filterText = fullText.substring(index);
                super.performFiltering(filterText, keyCode);
            }
        }
    }

    private class EmailSuggestionAdapter extends ArrayAdapter<String> {
        public EmailSuggestionAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_item_email_auto_complete, null);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            // Each row shows the current text up to its first '@' plus the row's suffix, matching
            // what replaceText will insert.
            String text = EmailAutoCompleteTextView.this.getText().toString();
            int index = text.indexOf("@");
            if (index != -1) {
                text = text.substring(0, index);
            }
            text += getItem(position);
            tv.setText(text);
            return convertView;
        }
    }
}
