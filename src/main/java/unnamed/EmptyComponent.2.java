package unnamed;

public final class EmptyComponent implements Component {
}
