/*
 * Shows one onboarding page, choosing its title text and background image from parallel arrays by
 * a 1-based section number stored in the fragment arguments.
 */
package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletro.communication.R;

public class IntroPageFragment extends Fragment {
    ImageView imageView;
    int[] resId = new int[]{R.drawable.material_diary_background,
            R.drawable.material_memory_intro_background,
            R.drawable.materal_connection_background};

    /**
     * The titles are not in resource-name order: section 2 shows introTitle3 and section 3 shows
     * introTitle2.
     */
    int[] titleIDs = new int[]{R.string.introTitle1,
            R.string.introTitle3, R.string.introTitle2};

    public IntroPageFragment() {

    }

    /**
     * Use this instead of the bare constructor, because onCreateView reads the section argument;
     * valid numbers are 1 to 3.
     */
    public static IntroPageFragment newInstance(int sectionNumber) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_pager, container, false);

        TextView textView = rootView.findViewById(R.id.section_label);
        // Section 1 maps to index 0; a number outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(getString(titleIDs[getArguments().getInt("section_number") - 1]));

        imageView = rootView.findViewById(R.id.section_img);
        imageView.setBackgroundResource(resId[getArguments().getInt("section_number") - 1]);


        return rootView;
    }
}
