/*
 * Serializer singleton whose handle never completes normally: it throws whatever
 * ExceptionFactory.create builds from the value.
 */
package unnamed;

public final class ThrowingHandler
  implements Serializer
  {

    public static final ThrowingHandler
      INSTANCE=new ThrowingHandler();

    /**
     * Runs once at class initialization, after INSTANCE is assigned, registering descriptors for
     * Message under tags 1, 2 and 3, all in Mode.DEFAULT.
     */
    static
      {
        Registry.register
          ( Registry.newDescriptor
              (Message.class
              ,new Tag(1,Mode.DEFAULT)
              )
          );

        Registry.register
          (Registry.newDescriptor
          (Message.class
          ,new Tag(2,Mode.DEFAULT)
          )
          );

        Registry.register
          (Registry.newDescriptor
          (Message.class
          ,new Tag(3,Mode.DEFAULT)
          )
          );
      }

    @Override
    public final void handle
      (final Object  value
      ,final Object target
      )
      {
        // Always fails for the given value.
        throw ExceptionFactory.create(value);
      }
  }
