package cn.dratavik.icard.module.moment.callback;

/**
 * 观察者接口
 */
public interface MomentObserver {

}
