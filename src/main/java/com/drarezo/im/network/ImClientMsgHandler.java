/*
 * Runs the client side of an IM connection once frames are split. On connect it sends the login
 * packet; each decoded frame is then parsed into an ImResponse and handed off the I/O thread.
 * Frames whose cid is msg or offMsg run on this handler's own single-thread executor, and all
 * others run on the connect manager's shared work executor. On those threads, JSON frames go to
 * ResponseDispatcher and heartbeat and negotiate requests are answered on the same channel. Going
 * all-idle or hitting an exception closes the channel, and going inactive resets the shared
 * decoder.
 */
package com.drarezo.im.network;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.utils.BasicThreadFactory;
import com.drarezo.im.core.ImConnectManager;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.ResponseDispatcher;

import app.im.core.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {

    private MIMSdkOption mOption;
    /**
     * A daemon thread, so it does not keep the JVM alive; each handler instance owns one, and it
     * is shut down when the channel goes inactive.
     */
    private final ExecutorService texts = Executors.newSingleThreadExecutor(
            new BasicThreadFactory.Builder().namingPattern("Im-texts-%d").daemon(true).build());
    /**
     * The same decoder that frames this channel, held only so it can be reset on disconnect.
     */
    private ImByteArrayDecoder mDecoder;

    public ImClientMsgHandler(MIMSdkOption option, ImByteArrayDecoder decoder) {
        this.mOption = option;
        this.mDecoder = decoder;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        // Authentication goes out as soon as the link is up, before any frame has been read.
        byte[] authInfo = ImRequest.prepareAuthInfo(mOption);
        ctx.writeAndFlush(authInfo);
        Logger.getInstance().d("IM send byte size(login):" + authInfo.length);
        Logger.getInstance().d("ImSocketClient#ImClientMsgHandler channelActive ThreadName: %s", Thread.currentThread().getName());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Logger.getInstance().i("ImSocketClient#ImClientMsgHandler channelInactive ThreadName: %s", Thread.currentThread().getName());
        // Clears any cached partial frame so a reconnect starts parsing at a frame boundary.
        mDecoder.reset();
        texts.shutdown();
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // SimpleChannelInboundHandler.channelRead calls channelRead0 for byte[] messages, so the
        // log below runs after the frame has been handed to an executor.
        super.channelRead(ctx, msg);
        if (MIMClient.getCommand().isHeartBeatOpen()) {
            Logger.getInstance().d("ImSocketClient#ImClientMsgHandler channelRead ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        if (MIMClient.getCommand().isHeartBeatOpen()) {
            Logger.getInstance().d("ImSocketClient#ImClientMsgHandler channelReadComplete ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        // The base handler forwards the exception down the pipeline; this handler then logs it and
        // closes the channel.
        super.exceptionCaught(ctx, e);
        Logger.getInstance().e(e);
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Logger.getInstance().d("ImSocketClient#userEventTriggered " + evt.getClass());
        // Only idle events are handled here; all other user events are passed on unchanged.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
            IdleStateEvent event = (IdleStateEvent) evt;
            boolean connected = ImSocketClient.getInstance().isConnected();
            switch (event.state()) {
                case READER_IDLE:
                    Logger.getInstance().d("ImSocketClient# read idle " + 40 + "s isConnected:" + connected);
                    break;
                case WRITER_IDLE:
                    Logger.getInstance().d("ImSocketClient# write idle " + 50 + "s isConnected:" + connected);
                    break;
                case ALL_IDLE:

                    Logger.getInstance().d("ImSocketClient# all idle " + 100 + "s isConnected:" + connected);
                    // Only all-idle closes the connection; read-idle and write-idle only log.
                    ctx.close();
                    break;
                default:
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelRead0(final ChannelHandlerContext ctx, final byte[] content) throws Exception {
        if (MIMClient.isDebug()) {
            if (MIMClient.getCommand().isHeartBeatOpen()) {
                Logger.getInstance().d("ImSocketClient#ImClientMsgHandler messageReceived ThreadName: %s", Thread.currentThread().getName());
            }
        }
        // Empty frames are dropped, which also ensures the debug byte dump below has at least one
        // byte to trim.
        if (content == null || content.length <= 0) {
            return;
        }

        // Without a live work executor the frame is dropped, even a text frame that would run on
        // the texts executor.
        if (ImConnectManager.getInstance().getWorkExecutor() == null ||
                ImConnectManager.getInstance().getWorkExecutor().isShutdown()) {
            return;
        }

        // Texts are handled one frame at a time, in the order they came: two frames on the pool ran
        // at once, and of two texts of one millisecond the session kept whichever came last to it.
        final ImResponse received;
        try {
            // Parsing happens on the I/O thread so the cid is known before an executor is chosen;
            // a frame that fails to parse is logged and dropped.
            received = new ImResponse(content);
        } catch (Exception e) {
            Logger.getInstance().e(e);
            return;
        }
        boolean isText = "msg".equals(received.getCid()) || "offMsg".equals(received.getCid());
        (isText ? texts : ImConnectManager.getInstance().getWorkExecutor()).execute(() -> {
            try {
                final ImResponse response = received;
                // Attaches the channel context to the response before it is logged or dispatched.
                response.setCtx(ctx);

                if (MIMClient.isDebug()) {
                    String threadName = Thread.currentThread().getName();
                    StringBuilder sb = new StringBuilder();
                    for (byte b : content)
                        sb.append(b).append(",");
                    // Cuts the trailing comma; for example, bytes 1 and 0 build 1,0, and that
                    // becomes 1,0.
                    String bytesText = sb.substring(0, sb.length() - 1);

                    switch (response.getType()) {
                        case JSON:
                        case JSON_ENCRYPT:
                            Logger.getInstance().v("Client receive: %s %s %s", response.getType().name(), response.getRawDataObj(), threadName);
                            break;
                        case HEARTBEAT_REQ:
                            Logger.getInstance().v("Client receive: HEARTBEAT_REQ: %s %s", bytesText, threadName);
                            break;
                        case HEARTBEAT_RSP:
                            Logger.getInstance().v("Client receive: HEARTBEAT_RSP: %s %s", bytesText, threadName);
                            break;
                        case NEGOTIATE_REQ:
                            Logger.getInstance().v("Client receive: NEGOTIATE_REQ: %s %s", bytesText, threadName);
                            break;
                        case NEGOTIATE_RSP:
                            Logger.getInstance().v("Client receive: NEGOTIATE_RSP: %s %s", bytesText, threadName);
                            break;
                        default:
                            Logger.getInstance().v("Client receive: other: %s %s", bytesText, threadName);
                            break;
                    }
                }
                // HEARTBEAT_RSP, NEGOTIATE_RSP and every other type fall to default and get no
                // handling beyond the debug log.
                switch (response.getType()) {
                    case JSON:
                    case JSON_ENCRYPT:
                        ResponseDispatcher.dispatch(response);
                        break;
                    case HEARTBEAT_REQ:
                        // Replies to the server's heartbeat on the same channel, then notifies the
                        // registered listeners.
                        ctx.writeAndFlush(ImRequest.prepareHeartBeat());
                        ListenerRegistry.getInstance().sendHeartBeat();
                        break;
                    case NEGOTIATE_REQ:
                        // A negotiate request is answered with a negotiate response and also fires
                        // the listeners' heartbeat notice.
                        ctx.writeAndFlush(ImRequest.prepareneRspGotiate());
                        ListenerRegistry.getInstance().sendHeartBeat();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors are caught per frame, so the worker thread survives and later frames
                // still run.
                Logger.getInstance().e(e);
            }
        });
    }
}
