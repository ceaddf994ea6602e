package unnamed;

public final class ProtoMessage
  extends GeneratedMessage
  implements LiteMessageView
  {
    private static final ProtoMessage
      DEFAULT_INSTANCE;

    static
      {
        final ProtoMessage instance;
        instance=new ProtoMessage();
        DEFAULT_INSTANCE=instance;
        GeneratedMessage.registerDefault
          (ProtoMessage.class,instance);
      }

    @Override
    public final Object dispatch
      (final int         op
      ,final GeneratedMessage other
      )
      {
        // Operation codes start at one.
        final int id;
        id=op-1;
        switch (id)
          {
            case 0:
              {
                return (byte)1;
              }

            case 2:
              {
                return new RawMessageSchema
                  (DEFAULT_INSTANCE
                  ,"\u0001\0"
                  ,null
                  );
              }

            case 3:
              {
                return new ProtoMessage();
              }

            case 4:
              {
                return new InstanceParser
                  (DEFAULT_INSTANCE
                  );
              }

            case 5:
              {
                return DEFAULT_INSTANCE;
              }
          }
        return null;
      }
  }
