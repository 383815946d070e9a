package app.font;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.post.FontType;
import app.util.CommonUtils;

/**
 * The post editor's font list: each row shows the font's label drawn in that font.
 */
public class FontListAdapter extends ArrayAdapter<FontType> {

    public FontListAdapter(Context context, int resource, FontType[] fonts) {
        super(context, resource, fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(CommonUtils.getTypeface(getItem(position)));
        return textView;
    }
}
