package unnamed;

/**
 * Room DAO of the granted-folder video database (SAFVideoDatabase); nothing in the app queries it.
 */
public interface VideoDao {
}
