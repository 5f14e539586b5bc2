package unnamed;

/** Extracts a {@link Number} from a {@link JsonReader2}. */
public interface NumberExtractor {
  Number extract(JsonReader2 reader);
}
