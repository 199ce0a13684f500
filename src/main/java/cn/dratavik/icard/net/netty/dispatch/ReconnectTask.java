/*
 * Runnable that calls connect on the manager's client, reading requestBody when it runs rather
 * than when it is built.
 */
package cn.dratavik.icard.net.netty.dispatch;

final class ReconnectTask implements Runnable {
    final ReconnectManager manager;

    ReconnectTask(ReconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.client.connect(this.manager.requestBody);
    }
}
