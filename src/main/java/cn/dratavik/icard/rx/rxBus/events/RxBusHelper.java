/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package cn.dratavik.icard.rx.rxBus.events;

public final class RxBusHelper {
}
