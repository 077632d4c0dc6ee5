package com.drarezo.im.api.utils;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

/**
 * Sets up the handler pipeline of each new IM socket channel.
 */
public abstract class ImChannelInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    public abstract void initChannel(SocketChannel ch);
}
