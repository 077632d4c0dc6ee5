/*
 * Holds the single TCP connection to the message server, built with Netty. connect creates a fresh
 * event loop group and pipeline, blocks the calling thread through the attempt and then until the
 * channel closes, and always ends by calling close. close releases the group, clears the
 * connection fields and notifies lifecycle listeners. Status moves through StatusManager:
 * CONNECTING at the start, then CONNECTED or CONNECT_FAILED from the connect listener, unless
 * another status has already taken over. sendRequest and isConnected read the volatile channel
 * from any thread.
 */
package com.drarezo.im.network;

import android.net.TrafficStats;

import com.drarezo.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImChannelInitializer;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.StatusManager;
import com.drarezo.log.MLog;

import app.im.core.ChannelHandlerProvider;
import app.im.core.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

public class ImSocketClient {
    /** 连接超时时间30秒 */
    private static final int CONNECT_TIME_OUT           = 30000;
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static ImSocketClient socketClient          = new ImSocketClient();
    /**
     * Assigned only after the connect future has completed, so it is null during the whole
     * connection attempt.
     */
    private ChannelFuture mFuture;
    /** Set as the channel is made, before it connects: the login's answer may come before connect() returns. */
    private volatile Channel mChannel;
    private EventLoopGroup mLoopGroup;
    /**
     * Seconds without reads, without writes, or without either, before the IdleStateHandler raises
     * an idle event to the handlers after it.
     */
    private static final int READER_IDLE_TIME_SECONDS   = 40;
    private static final int WRITER_IDLE_TIME_SECONDS   = 60;
    private static final int ALL_IDLE_TIME_SECONDS      = 100;
    /**
     * Cleared by close, so getConnectOption returns null once a connection has ended.
     */
    private MIMSdkOption mOption;

    private ImSocketClient(){
        Logger.getInstance().d("--------------- ImSocketClient# init ----------------");
    }

    public static ImSocketClient getInstance() {
        return socketClient;
    }

    /**
     * 关闭连接
     */
    public void close(){
        try {
            if(mFuture != null){
                // Closing the channel also completes the close future that connect waits on, so a
                // close from another thread makes connect return and call close a second time.
                mFuture.channel().close();
            }

            if(mLoopGroup != null){
                mLoopGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        } finally {
            mFuture = null;
            mChannel = null;
            mLoopGroup = null;
            mOption = null;

            // Runs in finally, so listeners receive onCloseConnect on every call, even when
            // nothing was open or shutdown threw.
            ListenerRegistry.builder().from(ImLifecycleListener.class).onIoThread().subscribe(listener -> ((ImLifecycleListener) listener).onCloseConnect());
        }
    }

    /**
     * 打开连接，阻塞直到连接关闭
     * @param option 连接的选项
     * @return 连接关闭后返回 false
     */
    public boolean connect(final MIMSdkOption option){
        Logger.getInstance().i("ImSocketClient#connecting");
        try {
            // Tags socket traffic from this thread for Android's network statistics, using the
            // integer value of that resource id as the tag.
            TrafficStats.setThreadStatsTag(R.string.e_m_k_h);
            mOption = option;

            StatusManager.getInstance().setStatus(StatusCode.CONNECTING);

            Bootstrap bootstrap = new Bootstrap();
            // Each connect makes its own group, which close shuts down; reusing the client does
            // not reuse its threads.
            mLoopGroup = new NioEventLoopGroup();

            // Host and port come from the client builder, not from option, which is only passed to
            // the message handler and logged.
            String server = MIMClient.getBuilder().msgServer;
            int port = MIMClient.getBuilder().msgPort;

            bootstrap.group(mLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true) // TCP 保活
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT)
                    .remoteAddress(new InetSocketAddress(server, port))
                    .handler(new ImChannelInitializer() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            mChannel = ch;
                            ChannelPipeline pipeline = ch.pipeline();

                            // The same decoder instance goes into the pipeline and to the message
                            // handler, so the handler holds the decoder that actually runs.
                            ImByteArrayDecoder mDecoder = new ImByteArrayDecoder();
                            // Inbound bytes pass the idle handler, the provided handler and the
                            // decoder before reaching the message handler; outbound byte arrays
                            // from writeAndFlush travel from the tail back through
                            // ByteArrayEncoder.
                            pipeline.addLast(new IdleStateHandler(READER_IDLE_TIME_SECONDS, WRITER_IDLE_TIME_SECONDS, ALL_IDLE_TIME_SECONDS));
                            pipeline.addLast(ChannelHandlerProvider.getInstance().getHandler());
                            pipeline.addLast(mDecoder);
                            pipeline.addLast(new ByteArrayEncoder());
                            pipeline.addLast(new ImClientMsgHandler(option, mDecoder));
                        }
                    });

            // Runs on the event loop once the attempt completes, whether it succeeded or failed.
            ChannelFutureListener channelFutureListener = channelFuture -> {
                if (channelFuture.isSuccess()) {
                    ListenerRegistry.builder().from(ImLifecycleListener.class).onIoThread().subscribe(listener -> ((ImLifecycleListener) listener).onConnectSuccess());

                    // Added after connect() returned, this can run after the login's answer, whose status stays.
                    if (MIMClient.getStatus() == StatusCode.CONNECTING) {
                        StatusManager.getInstance().setStatus(StatusCode.CONNECTED);
                    }
                    Logger.getInstance().i("ImSocketClient# ChannelFutureListener connect successfully");
                } else {
                    Logger.getInstance().e("ImSocketClient# ChannelFutureListener connect failed");
                    // A login failure or disconnect that is already recorded is not overwritten by
                    // a generic connect failure.
                    if (MIMClient.getStatus() != StatusCode.LOGIN_FAILED && MIMClient.getStatus() != StatusCode.DISCONNECT) {
                        StatusManager.getInstance().setStatus(StatusCode.CONNECT_FAILED);
                    }
                }
            };

            // sync waits for the attempt; Netty's sync rethrows the failure cause, which the catch
            // below logs.
            mFuture = bootstrap.connect().addListener(channelFutureListener).sync();
            if (mFuture.isSuccess()) {
                Logger.getInstance().i("ImSocketClient#: Socket connect successfully immHost: " + option.toString());
            } else {
                Logger.getInstance().i("ImSocketClient#: Socket connect failed immHost: " + option.toString());
            }

            // Blocks until the channel closes, whether by the server, by an error or by close;
            // only then does the finally block run.
            mFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            Logger.getInstance().e(e);
        } finally {
            // Every exit, normal or by exception, tears down and notifies, and the method then
            // returns false in all cases.
            close();
            Logger.getInstance().w("ImSocketClient#: Socket connect close " + Thread.currentThread().getName());
        }
        return false;
    }

    /**
     * 获取连接选项
     * @return 返回连接选项
     */
    public MIMSdkOption getConnectOption(){
        return mOption;
    }

    public boolean isConnected(){
        boolean connected = false;
        // Reading the volatile field once keeps all three checks on the same channel.
        Channel channel = mChannel;
        // 通道处于活动状态且可写
        if(channel != null && channel.isActive() && channel.isWritable()){
            connected = true;
        }
        return connected;
    }

    public void sendRequest(byte[] bytes){
        Channel channel = mChannel;
        // When not connected, the bytes are dropped with only a log line; the caller gets no
        // signal.
        if(channel != null && isConnected()){
            channel.writeAndFlush(bytes);
        } else {
            MLog.i("ImSocketClient#sendRequest#channel is close, isConnected=false");
        }
    }
}
