/*
 * Performs one-time startup wiring from system.properties, step by step in a fixed order. It
 * registers each RPC service named in rpc.services into ServicePool, then initializes PnService.
 * When nps.use is true, it also initializes the PN client. Finally it sets the log server name and
 * starts a single background thread running ErrPnSendThread. Any failure in the optional PN client
 * setup ends the process with exit status 1.
 */
package com.ralvalor.platform.core;

import com.ralvalor.cssp.friend.pn.ErrPnSendThread;
import com.ralvalor.cssp.friend.pn.PnClient;
import com.ralvalor.log.analysis.format.sdk.log.LogSetting;
import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.rpc.consumer.Service;
import com.ralvalor.platform.rpc.consumer.ServicePool;
import com.ralvalor.pn.sdk.PnService;

import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationInit {
    private static final Logger logger = LoggerFactory.getLogger(ApplicationInit.class);

    public static void initialize() {
        Prop configProp = PropKit.use("system.properties");

        Service rpcService = null;
        String rpcService_str = configProp.get("rpc.services");
        // Names are separated by '|'; for example "a|b" registers services a and b, reading
        // rpc.a.ip, rpc.a.port and so on for each.
        String ser_service[] = StringUtils.split(rpcService_str, "|");
        for (String service : ser_service) {
            rpcService = new Service();
            rpcService.setAddr(configProp.get("rpc." + service + ".ip"));
            rpcService.setPort(configProp.getInt("rpc." + service + ".port"));
            // The timeout is set only when its key exists; otherwise the Service keeps whatever
            // timeout it was constructed with.
            if (configProp.containsKey("rpc." + service + ".timeoutMillis"))
                rpcService.setTimeoutMillis(configProp.getLong("rpc." + service + ".timeoutMillis"));
            ServicePool.addService(service, rpcService);
            logger.debug("注册（{}==>{}:{}）成功", service, rpcService.getAddr(), rpcService.getPort());
        }

        logger.info("PnServiceInitor start to init PnService...");
        // PnService is initialized on every startup, whether or not nps.use is set.
        PnService.init(configProp.get("pn.ip"), configProp.get("pn.port"), configProp.get("pn.appId"));
        logger.info("PnServiceInitor init PnService SUCCESS !");

        //增加PN Client初始化
        boolean usePn = configProp.getBoolean("nps.use", false);
        if (usePn) {
            String ip = configProp.get("nps.ip");
            Integer port = configProp.getInt("nps.port");
            String idprivIp = configProp.get("nps.id.ip");
            Integer idprivPort = configProp.getInt("nps.id.port");
            // The caller and sender fall back to atp_frd when their keys are absent.
            String caller = configProp.get("nps.caller", "atp_frd");
            String sender = configProp.get("nps.sender", "atp_frd");
            // Startup stops, with exit status 1, if any required NPS address or port is missing.
            if (StringUtils.isBlank(ip) || StringUtils.isBlank(idprivIp) || idprivPort == null || port == null) {
                logger.error("missing nps config.");
                System.exit(1);
            }
            try {

                // A false return is handled like a thrown exception: the error is logged and the
                // process exits with status 1.
                boolean status = PnClient.init(ip, port, caller,sender);
                if (status) {
                    logger.info("init pn client success, pn ip:{}, pn port:{}.", ip, port);
                } else {
                    logger.error("Init pn client error, please check nps configs.");
                    System.exit(1);
                }
            } catch (Exception e) {
                logger.error("Init push client error", e);
                System.exit(1);
            }
        }
        // 初始化设置服务器名字
        String hostId = configProp.get("log.servername", "Friend");
        // The server name defaults to Friend when log.servername is not configured.
        LogSetting.setServerName(hostId);
        // 启动PN错误消息重发线程
        Executors.newSingleThreadExecutor().execute(new ErrPnSendThread());
    }
}
