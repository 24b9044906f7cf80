// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a View field of a lib.app.core.base.BaseActivity to be bound to the view with this id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    int id();
}
