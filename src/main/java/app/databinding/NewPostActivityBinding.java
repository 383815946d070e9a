/*
 * Binds the new-post screen: app bar and toolbar, a title editor with a delete button, category,
 * place, date and time rows with edit and delete buttons, and the post editor inside a custom
 * scroll view. It also binds an emoji container, a text length label and a nested EditorBinding
 * for the post menu. inflate builds the tree from R.layout.activity_new_post and passes it to
 * bind. bind calls a_2.a with the root and each of thirty-four ids in order, breaks out on a null
 * result, nests the menu binding and fills the private constructor. Several fields are named
 * unlike their ids, so the constructor call, not the field name, shows which view each field
 * holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.obletro.communication.R;
import com.obletro.communication.common.customview.CursorWatcherEditText;
import com.obletro.communication.common.customview.CustomScrollView;
import com.obletro.communication.common.customview.PostEditorContainer;
import com.obletro.communication.common.view.emoji.EmojiEditorContainer;
import com.google.android.material.appbar.AppBarLayout;

import m1.a_2;

public final class NewPostActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds the view found under R.id.bottom_layout, because bind passes bottomLayout into this
   * constructor slot.
   */
  @NonNull
  public final LinearLayout categoryLayout;

  /**
   * Holds the view found under R.id.category.
   */
  @NonNull
  public final LinearLayout categoryHeader;

  @NonNull
  public final ImageButton categoryDeleteButton;

  @NonNull
  public final ImageButton categoryEditButton;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView changeCalendarImage;

  /**
   * A child found by id, distinct from rootView, which is the RelativeLayout returned by getRoot.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final ImageButton dateDeleteButton;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final EmojiEditorContainer emojiContainer;

  /**
   * Holds the view found under R.id.field_title.
   */
  @NonNull
  public final CursorWatcherEditText titleEditor;

  @NonNull
  public final ImageView menuDownImage;

  @NonNull
  public final ImageView menuUpImage;

  /**
   * Like contentRoot, this is a child found by id and is not the object getRoot returns.
   */
  @NonNull
  public final LinearLayout newPostRoot;

  @NonNull
  public final ImageButton placeDeleteButton;

  @NonNull
  public final ImageButton placeEditButton;

  @NonNull
  public final LinearLayout placementLayout;

  @NonNull
  public final TextView placementName;

  @NonNull
  public final PostEditorContainer postEditor;

  /**
   * A nested binding built from the postMenu child, not a view; EditorBinding.bind decides which
   * of its own children are required.
   */
  @NonNull
  public final EditorBinding postMenu;

  @NonNull
  public final CustomScrollView scrollView;

  @NonNull
  public final TextView textLength;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView timeView;

  /**
   * Holds the LinearLayout found under R.id.title, not the text editor, which is titleEditor.
   */
  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageButton titleDeleteButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLogo;

  /**
   * Parameters are positional and many share a type. Swapping two LinearLayout or ImageButton
   * arguments still compiles and silently puts views in the wrong fields, so keep this order in
   * step with the call at the end of bind.
   */
  private NewPostActivityBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout categoryLayout, @NonNull LinearLayout categoryHeader,
      @NonNull ImageButton categoryDeleteButton, @NonNull ImageButton categoryEditButton,
      @NonNull ImageView categoryIcon, @NonNull TextView categoryName,
      @NonNull ImageView changeCalendarImage, @NonNull LinearLayout contentRoot,
      @NonNull LinearLayout dateContainer, @NonNull ImageButton dateDeleteButton,
      @NonNull TextView dateView, @NonNull ImageView distanceIcon,
      @NonNull EmojiEditorContainer emojiContainer, @NonNull CursorWatcherEditText titleEditor,
      @NonNull ImageView menuDownImage, @NonNull ImageView menuUpImage,
      @NonNull LinearLayout newPostRoot, @NonNull ImageButton placeDeleteButton,
      @NonNull ImageButton placeEditButton, @NonNull LinearLayout placementLayout,
      @NonNull TextView placementName, @NonNull PostEditorContainer postEditor,
      @NonNull EditorBinding postMenu, @NonNull CustomScrollView scrollView,
      @NonNull TextView textLength, @NonNull LinearLayout timeContainer,
      @NonNull ImageView timeIcon, @NonNull TextView timeView, @NonNull LinearLayout titleLayout,
      @NonNull LinearLayout titleContainer, @NonNull ImageButton titleDeleteButton,
      @NonNull Toolbar toolbar, @NonNull TextView tvLogo) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.categoryLayout = categoryLayout;
    this.categoryHeader = categoryHeader;
    this.categoryDeleteButton = categoryDeleteButton;
    this.categoryEditButton = categoryEditButton;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.changeCalendarImage = changeCalendarImage;
    this.contentRoot = contentRoot;
    this.dateContainer = dateContainer;
    this.dateDeleteButton = dateDeleteButton;
    this.dateView = dateView;
    this.distanceIcon = distanceIcon;
    this.emojiContainer = emojiContainer;
    this.titleEditor = titleEditor;
    this.menuDownImage = menuDownImage;
    this.menuUpImage = menuUpImage;
    this.newPostRoot = newPostRoot;
    this.placeDeleteButton = placeDeleteButton;
    this.placeEditButton = placeEditButton;
    this.placementLayout = placementLayout;
    this.placementName = placementName;
    this.postEditor = postEditor;
    this.postMenu = postMenu;
    this.scrollView = scrollView;
    this.textLength = textLength;
    this.timeContainer = timeContainer;
    this.timeIcon = timeIcon;
    this.timeView = timeView;
    this.titleLayout = titleLayout;
    this.titleContainer = titleContainer;
    this.titleDeleteButton = titleDeleteButton;
    this.toolbar = toolbar;
    this.tvLogo = tvLogo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root; parent, when given, still
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_new_post, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPostActivityBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block so the lines after it know which id was being checked
    // when a break happened.
    int id;
    missingId: {
      id = R.id.appbar;
      // Each result is cast to the declared type before the null check, so a view with the right
      // id but another class throws ClassCastException here rather than the missing-id exception.
      AppBarLayout appbar = (AppBarLayout) a_2.a(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = (LinearLayout) a_2.a(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.category;
      LinearLayout category = (LinearLayout) a_2.a(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_delete_btn;
      ImageButton categoryDeleteBtn = (ImageButton) a_2.a(rootView, id);
      if (categoryDeleteBtn == null) {
        break missingId;
      }

      id = R.id.category_edit_btn;
      ImageButton categoryEditBtn = (ImageButton) a_2.a(rootView, id);
      if (categoryEditBtn == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      ImageView categoryIcon = (ImageView) a_2.a(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = (TextView) a_2.a(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.change_calendar;
      ImageView changeCalendar = (ImageView) a_2.a(rootView, id);
      if (changeCalendar == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = (LinearLayout) a_2.a(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.date_container;
      LinearLayout dateContainer = (LinearLayout) a_2.a(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.date_delete_btn;
      ImageButton dateDeleteBtn = (ImageButton) a_2.a(rootView, id);
      if (dateDeleteBtn == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = (TextView) a_2.a(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.distanceIcon;
      ImageView distanceIcon = (ImageView) a_2.a(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.emoji_container;
      EmojiEditorContainer emojiContainer = (EmojiEditorContainer) a_2.a(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.field_title;
      CursorWatcherEditText fieldTitle = (CursorWatcherEditText) a_2.a(rootView, id);
      if (fieldTitle == null) {
        break missingId;
      }

      id = R.id.menu_down;
      ImageView menuDown = (ImageView) a_2.a(rootView, id);
      if (menuDown == null) {
        break missingId;
      }

      id = R.id.menu_up;
      ImageView menuUp = (ImageView) a_2.a(rootView, id);
      if (menuUp == null) {
        break missingId;
      }

      id = R.id.new_post_root;
      LinearLayout newPostRoot = (LinearLayout) a_2.a(rootView, id);
      if (newPostRoot == null) {
        break missingId;
      }

      id = R.id.place_delete_btn;
      ImageButton placeDeleteBtn = (ImageButton) a_2.a(rootView, id);
      if (placeDeleteBtn == null) {
        break missingId;
      }

      id = R.id.place_edit_btn;
      ImageButton placeEditBtn = (ImageButton) a_2.a(rootView, id);
      if (placeEditBtn == null) {
        break missingId;
      }

      id = R.id.placement;
      LinearLayout placement = (LinearLayout) a_2.a(rootView, id);
      if (placement == null) {
        break missingId;
      }

      id = R.id.placementName;
      TextView placementName = (TextView) a_2.a(rootView, id);
      if (placementName == null) {
        break missingId;
      }

      id = R.id.postEditor;
      PostEditorContainer postEditor = (PostEditorContainer) a_2.a(rootView, id);
      if (postEditor == null) {
        break missingId;
      }

      id = R.id.postMenu;
      // Taken as a plain View and handed to EditorBinding.bind. That call runs before scrollView
      // and the later ids are checked, so any failure it raises stops this method there.
      View postMenu = a_2.a(rootView, id);
      if (postMenu == null) {
        break missingId;
      }
      // The nested binding is stored instead of the raw view; the postMenu field gives access to
      // the menu's children.
      EditorBinding binding_postMenu = EditorBinding.bind(postMenu);

      id = R.id.scrollView;
      CustomScrollView scrollView = (CustomScrollView) a_2.a(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_length;
      TextView textLength = (TextView) a_2.a(rootView, id);
      if (textLength == null) {
        break missingId;
      }

      id = R.id.time_container;
      LinearLayout timeContainer = (LinearLayout) a_2.a(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageView timeIcon = (ImageView) a_2.a(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = (TextView) a_2.a(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = (LinearLayout) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = (LinearLayout) a_2.a(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_delete_btn;
      ImageButton titleDeleteBtn = (ImageButton) a_2.a(rootView, id);
      if (titleDeleteBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) a_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvLogo;
      TextView tvLogo = (TextView) a_2.a(rootView, id);
      if (tvLogo == null) {
        break missingId;
      }

      // Argument order maps ids to fields: bottomLayout fills categoryLayout, category fills
      // categoryHeader, fieldTitle fills titleEditor and title fills titleLayout. rootView is
      // cast, not looked up, so a root of another class fails here after every lookup succeeded.
      return new NewPostActivityBinding((RelativeLayout) rootView, appbar, bottomLayout, category,
          categoryDeleteBtn, categoryEditBtn, categoryIcon, categoryName, changeCalendar,
          contentRoot, dateContainer, dateDeleteBtn, dateView, distanceIcon, emojiContainer,
          fieldTitle, menuDown, menuUp, newPostRoot, placeDeleteBtn, placeEditBtn, placement,
          placementName, postEditor, binding_postMenu, scrollView, textLength, timeContainer,
          timeIcon, timeView, title, titleContainer, titleDeleteBtn, toolbar, tvLogo);
    }
    // Example: if time_icon is absent, every earlier id resolved, id holds R.id.time_icon, and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
