package unnamed;

/** The kind of item that ValueFormatter variant 0 picks out. */
public class ItemVariant extends ItemBase {
}
