// Stand-in of Jade's WailaPlugin for running the mod here (see README: stubs/).
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** Mod id the plugin depends on; empty for none. */
    String value() default "";
}
