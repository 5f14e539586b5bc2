package unnamed;

/** Extracts a {@link Number} from a {@link com.google.gson.stream.JsonReader}. */
public interface NumberExtractor {
  Number extract(com.google.gson.stream.JsonReader reader);
}
