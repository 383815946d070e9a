/*
 * Mutable holder for one diary entry, with its type and selection state.
 */
package diary;

public class DiaryItem {
    public String title;
    public int count;
    public DiaryType type;
    public boolean selected;
}
