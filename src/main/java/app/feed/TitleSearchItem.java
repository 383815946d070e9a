/*
 * Feed row for a search result title. The title is fixed at construction; position starts at 0 and
 * is changed only through setPosition.
 */
package app.feed;

public class TitleSearchItem extends ListItem  {
    private String title;
    private int position;

    public TitleSearchItem(String title) {
        this.title = title;
    }

    @Override
    public ItemType getType() {
        return ItemType.SEARCH_TITLE;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
