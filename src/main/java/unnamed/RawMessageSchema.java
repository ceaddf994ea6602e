package unnamed;

/** Message info kept in raw form: the default instance, an encoded field layout and its objects. */
public final class RawMessageSchema implements MessageInfo {
    public final GeneratedMessage defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageSchema(GeneratedMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
