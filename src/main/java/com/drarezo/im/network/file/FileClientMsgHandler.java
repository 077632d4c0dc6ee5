/*
 * Receives raw byte frames from a Netty file-transfer connection, wraps each non-empty one in a
 * FileResponse and hands only PB-typed payloads to its own FileResponseHandler. When the channel
 * goes inactive it reports the failure to FileTaskHelper and then posts a
 * FileServerConnectFailEvent for whichever client the constructor or setter last supplied. An
 * all-idle event closes the channel, which leads into that same failure path; read-idle and
 * write-idle events are only logged.
 */
package com.drarezo.im.network.file;

import com.drarezo.im.api.events.FileServerConnectFailEvent;
import com.drarezo.im.api.type.TransmissionType;
import com.drarezo.imfile.api.logger.FileLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯消息处理handler，返回最原始的channel的 byte[]。
 **/
public class FileClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {
    private FileSocketClient mFileSocketClient;
    private FileResponseHandler fileResponseHandler = new FileResponseHandler();

    public FileClientMsgHandler(FileSocketClient fileSocketClient){
        this.mFileSocketClient=fileSocketClient;

    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        FileLog.i("channelActive");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        FileLog.e("channelInactive");
        // Runs on every close, including the one made by the all-idle branch below, so a
        // deliberate idle close is also reported as a connect failure.
        FileTaskHelper.onConnectFail(mFileSocketClient);
        //event bus post 掉这个client的状态；
        EventBus.getDefault().post(new FileServerConnectFailEvent(mFileSocketClient));
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The superclass call is what matches the message as byte[], passes it to channelRead0 and
        // releases it; without it channelRead0 never runs.
        super.channelRead(ctx, msg);
        FileLog.d("channelRead");
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        FileLog.d(" channelReadComplete");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Forwards the exception to the next handler in the pipeline before logging; this method
        // does not close the channel.
        super.exceptionCaught(ctx, cause);
        FileLog.e(" exceptionCaught "+cause.getLocalizedMessage());
        cause.printStackTrace();
    }

    public void setFileSocketClient(FileSocketClient mFileSocketClient) {
        this.mFileSocketClient = mFileSocketClient;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            String eventType = "";
            switch (e.state()){
                case READER_IDLE:
                    eventType="read idle 40s";
                    break;
                case WRITER_IDLE:
                    eventType="write idle 40s";
                    break;
                case ALL_IDLE:
                    eventType="all idle 40s";
                    // Only the all-idle state closes the connection, and closing fires
                    // channelInactive, which reports the failure.
                    ctx.close();
                    break;
                default:
                    break;
            }
            FileLog.d(":"+eventType);
        } else {
            // Events other than idle events continue down the pipeline unchanged.
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, final byte[] msg) throws Exception {
        // Null or zero-length frames are dropped without logging.
        if (msg != null && msg.length > 0) {
            try {
                //3.1.6收包
                final FileResponse response = new FileResponse(msg);
                //处理pb数据
                if (response.getType() == TransmissionType.PB) {
                    fileResponseHandler.handlerMsg(response.getData());
                }
                FileLog.d("Client receive: "+response.getType().name()+",length:"+response.getData().length);
            } catch (Exception e) {
                // Errors from building the response are logged and swallowed here, so they neither
                // close the channel nor reach exceptionCaught.
                FileLog.e("Client receive err:",e);
                e.printStackTrace();
            }
        }
    }

}
