package parcel;

/**
 * One person in a people row: the user's uid and name.
 */
public class PersonData {
    public String userId;
    public String userName;
}
