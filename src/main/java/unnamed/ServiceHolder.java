/*
 * Groups a service handle with its settings and listener in final fields, each set once by the
 * constructor.
 */
package unnamed;

public final class ServiceHolder
{
  public final ServiceHandle
    service;

  public final ServiceSettings
    settings;

  public final ServiceListener
    listener;

  public ServiceHolder
    (final ServiceHandle service
    ,final ServiceSettings settings
    ,final ServiceListener listener
    )
    {
      this.service=service;
      this.settings=settings;
      this.listener=listener;
    }
}
