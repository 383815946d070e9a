/*
 * Shows a list of posts in a RecyclerView, binding each one into the same item_pdf_view layout and
 * PdfPostViewHolder that PostImagePdfWriter renders off screen for its export.
 */
package app.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.List;

public class PdfPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Post> mPosts;
    private ViewGroup parent;

    public PdfPageAdapter(Context context, List<Post> postList) {
        this.mContext = context;
        // Keeps the caller's list by reference, so changes to it need a notify call on this
        // adapter before they show up.
        this.mPosts = postList;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        this.parent = viewGroup;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view=inflater.inflate(R.layout.item_pdf_view, viewGroup, false);

        return new PdfPostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates PdfPostViewHolder and
        // getItemViewType returns a single type.
        PdfPostViewHolder itemViewHolder = (PdfPostViewHolder) viewHolder;
        Post post = mPosts.get(i);
        itemViewHolder.bind(post);
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }
}
