package unnamed;

/** An item of any kind. */
public class ItemBase {
}
