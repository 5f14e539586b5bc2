package unnamed;

class EmptyComponent extends BaseComponent {
}
