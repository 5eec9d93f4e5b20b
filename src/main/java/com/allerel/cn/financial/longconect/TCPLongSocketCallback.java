/*
 * Callbacks for a TCP socket: connect, disconnect and received raw bytes.
 */
package com.allerel.cn.financial.longconect;

public interface TCPLongSocketCallback {

    public void disconnect();

    public void connected();

    public void receive(byte[] message);





}
