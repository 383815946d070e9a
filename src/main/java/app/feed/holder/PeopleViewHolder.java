/*
 * Shows a horizontal strip of people with a "more" link. The constructor builds the strip's
 * adapter once. bind swaps in the item's people and remembers its keyword. Tapping a person opens
 * that user's profile through PostActionHandler, and tapping "more" opens the full list for the
 * remembered keyword.
 */
package app.feed.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.adapter.IxtaRexAdapter;

import app.account.PostActionHandler;
import app.comment.item.IxtaRexItem;

public class PeopleViewHolder extends RecyclerView.ViewHolder
    implements IxtaRexAdapter.OnAuthorClickListener {

  private TextView moreView;
  protected Context context;
  protected PostActionHandler actionHandler;
  private IxtaRexAdapter adapter;
  protected RecyclerView peopleRecycler;
  private String keyword;

  public PeopleViewHolder(View v) {
    super(v);
    context = v.getContext();
    // The view must have been inflated with an Activity context; any other context makes this cast
    // throw ClassCastException.
    this.actionHandler = new PostActionHandler((Activity) context);
    peopleRecycler = v.findViewById(R.id.peopleRecycler);
    moreView = v.findViewById(R.id.more_view);
    moreView.setOnClickListener(v1 -> onMoreClick(v1));
    // A horizontal LinearLayoutManager lays the people out side by side in one scrolling row.
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    peopleRecycler.setLayoutManager(layoutManager);
    adapter = new IxtaRexAdapter(context);
    peopleRecycler.setAdapter(adapter);
  }

  /**
   * Uses the keyword from the most recent bind, which is still null if bind has not run yet.
   */
  private void onMoreClick(View view) {
    actionHandler.openIxtaRex(keyword, moreView);
  }

  @Override public void onAuthorClick(View v, String userId) {
    actionHandler.openUserProfile(userId, v);
  }

  public void bind(IxtaRexItem ixtaRexItem) {
    adapter.setOnAuthorClickListener(this);
    adapter.setItems(ixtaRexItem.getItems());
    // The link shows only above eight people: nine shows it, eight hides it.
    moreView.setVisibility(ixtaRexItem.getItems().size() > 8 ? View.VISIBLE : View.GONE);
    keyword = ixtaRexItem.getKeyword();
  }
}
