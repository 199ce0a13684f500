// Stand-in for the RxJava 1 piece that RxPermissions hands its answer to (rx.functions.Action1, renamed c.c.b_2 by
// ProGuard), for the RxPermissions stand-in com.c.a.b_2; RxPermissions itself is not served from any registry here.
package c.c;

/** Action1: call(T) under its obfuscated name. */
public interface b_2<T> {
    void a(T t);
}
