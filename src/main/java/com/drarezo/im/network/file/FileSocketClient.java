/*
 * Keeps one Netty TCP connection to a file server and writes queued byte arrays to it. The
 * constructor prepares a Bootstrap through init. connect shuts the old group down with close,
 * rebuilds it with init, and blocks until the connect attempt ends. sendRequest queues data and
 * calls send, which drains the queue when the channel is active and otherwise reconnects once and
 * retries. A failed connect, reported either by the listener or by send, is handed to
 * FileTaskHelper.onConnectFail with this client so that waiting tasks get error events.
 */
package com.drarezo.im.network.file;

import com.google.gson.Gson;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.network.ImByteArrayDecoder;
import com.drarezo.imfile.api.logger.FileLog;

import app.im.core.ChannelHandlerProvider;
import app.im.core.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileSocketClient {
    /**
     * Each of the three idle limits goes to IdleStateHandler in initChannel, so an idle event
     * fires after 40 s without a read, without a write, or without either.
     */
    public static final int READER_IDLE_TIME_SECONDS = 40;//秒（读超时）
    public static final int WRITER_IDLE_TIME_SECONDS = 40;//秒（写超时）
    public static final int ALL_IDLE_TIME_SECONDS = 40;//秒（所有超时）
    /**
     * Passed as CONNECT_TIMEOUT_MILLIS, so an attempt still pending after 7000 ms fails and the
     * listener reports it.
     */
    private static final int CONNECT_TIME_OUT = 7 * 1000;//毫秒：连接超时
    private static final int SO_TIME_OUT = 30 * 1000;//毫秒：TCP超时

    private Bootstrap mBootstrap;
    private ChannelFuture mFuture;
    private String mHost = null;
    private int mPort = 0;
    private NioEventLoopGroup workerGroup;
    private ChannelFutureListener channelFutureListener = null;
    private FileClientMsgHandler fileClientMsgHandler;
    /**
     * 发送的队列
     */
    private Queue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Marks a drain in progress: send sets it on entry, clears it on every exit path, and returns
     * at once if it is already set. A nested send on the same thread, which the reentrant
     * synchronized lock would let in, therefore does nothing.
     */
    private AtomicBoolean isWording = new AtomicBoolean(false);
    private Gson gson = new Gson();

    public FileSocketClient(String host, int port) {
        mHost = host;
        mPort = port;
        this.init();
    }


    /**
     * Parses the message's local extension as a JSON map and returns its extra_file_path entry;
     * any failure, including a null parse result, is logged and gives null.
     */
    private String getFilePath(IMMessage message) {
        try {
            String localExt = message.getMsgLocalExt();
            Gson gson = getGson();
            HashMap<String,Object> localExtHashMap = gson.fromJson(localExt,HashMap.class);
            return (String) localExtHashMap.get("extra_file_path");
        } catch (Exception e) {
            FileLog.e("getFilePath", e);
            return null;
        }
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Builds a fresh single-thread event loop and Bootstrap on every call, because close shuts the
     * previous group down and a terminated group takes no new channels.
     */
    private void init() {
        workerGroup = new NioEventLoopGroup(1);
        try {
            mBootstrap = new Bootstrap();
            mBootstrap.group(workerGroup);
            mBootstrap.channel(NioSocketChannel.class);
            mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            mBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT);
            mBootstrap.remoteAddress(new InetSocketAddress(mHost, mPort));
            mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void channelActive(ChannelHandlerContext ctx) throws Exception {
                    super.channelActive(ctx);
                }

                @Override
                public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                    super.channelRead(ctx, msg);
                }

                @Override
                public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
                    super.channelReadComplete(ctx);
                }

                // Inbound data passes the idle handler, the decoder, the provider's handler and
                // FileClientMsgHandler in that order. Byte arrays written by send are turned into
                // buffers by ByteArrayEncoder, and close later clears the handler's reference back
                // to this client.
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    //心跳检测
                    pipeline.addLast(new IdleStateHandler(READER_IDLE_TIME_SECONDS
                            , WRITER_IDLE_TIME_SECONDS, ALL_IDLE_TIME_SECONDS));

                    pipeline.addLast(new ImByteArrayDecoder());
                    pipeline.addLast(ChannelHandlerProvider.getInstance().getHandler());

                    pipeline.addLast(new ByteArrayEncoder());
                    pipeline.addLast(fileClientMsgHandler = new FileClientMsgHandler(FileSocketClient.this));
                }
            });
            // Runs when the connect future completes; on failure it starts error handling for
            // pending tasks, independently of what connect then logs.
            channelFutureListener = new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    //连接状态监听
                    if (channelFuture.isSuccess()) {
                        FileLog.i("连接文件服务器成功");
                    } else {
                        FileLog.e("连接文件服务器失败");
                        FileTaskHelper.onConnectFail(FileSocketClient.this);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // 如果发生异常，就退出
            workerGroup.shutdownGracefully();
        }
    }


    private static boolean isLocalChatFile(IMMessage message) {
        return message.getMsgLocalExt() != null && message.getMsgLocalExt().contains("extra_file_path");
    }

    /**
     * Closes the last connect's channel, starts the group shutdown without waiting for it, and
     * detaches the handler; any exception is only logged.
     */
    public void close() {
        try {
            if (mFuture != null) {
                mFuture.channel().close();
            }
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
            }
            if (fileClientMsgHandler != null) {
                fileClientMsgHandler.setFileSocketClient(null);
            }
        } catch (Exception e) {
            FileLog.e("close",e);
        }

    }

    /**
     * Blocks the caller until the attempt ends. sync rethrows the cause of a failed connect, which
     * lands in a catch block before mFuture is reassigned, so mFuture can still hold the previous
     * future. An interrupt is re-flagged on the thread.
     */
    public void connect() {
        try {
            //先关闭
            close();
            //再初始化
            init();
            FileLog.i("FileSocketClient: Socket try connect immHost: " + mHost + " port: " + mPort);
            //连接并同步等待结果
            mFuture = mBootstrap.connect().addListener(channelFutureListener).sync();
            if (null != mFuture && mFuture.isSuccess()) {
                FileLog.i("FileSocketClient: Socket connect successfully immHost: " + mHost + " port: " + mPort);
            } else {
                FileLog.e("FileSocketClient: Socket connect failed immHost: " + mHost + " port: " + mPort);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only activity decides the result, though writability is logged too; false before any
     * connect.
     */
    public boolean isConnected() {
        if (mFuture != null) {
            Channel channel = mFuture.channel();
            if (channel != null) {
                Logger.getInstance().i("channel active " + channel.isActive());
                Logger.getInstance().i("channel writable " + channel.isWritable());
                return channel.isActive();
            }
        }
        Logger.getInstance().i("Future or channel is null");
        return false;
    }

    /**
     * When connected, it writes every queued array in FIFO order, so three arrays give three
     * writeAndFlush calls whose asynchronous results are not checked. When not connected but data
     * waits, it reconnects once. On success it clears the flag and calls itself to drain;
     * otherwise it reports a connect failure and leaves the data queued.
     */
    public synchronized void send() {
        if (isWording.get()) {
            return;
        }
        isWording.set(true);
        if (isConnected() && !sendQueue.isEmpty()) {
            do {
                byte[] bs = sendQueue.poll();
                mFuture.channel().writeAndFlush(bs);
                FileLog.i("sendByte length:" + bs.length);
                // 可能发送失败
            } while (!sendQueue.isEmpty());
        } else if (!sendQueue.isEmpty()) {
            FileLog.e("未连接");
            FileLog.e(sendQueue.isEmpty() ? "无待发送消息" : "有待发送消息");
            connect();
            if (mFuture != null &&mFuture.isSuccess() && isConnected()) {
                isWording.set(false);
                send();
                return;
            } else {
                //连接失败就调用失败
                FileTaskHelper.onConnectFail(this);
            }
        }
        isWording.set(false);
    }

    /**
     * The array is queued before send takes the lock, so a caller blocked behind a running drain
     * may find its data already written by that drain.
     */
    public void sendRequest(byte[] sendData) {
        sendQueue.add(sendData);
        send();
    }

}
