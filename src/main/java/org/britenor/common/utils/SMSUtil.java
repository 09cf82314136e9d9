package org.britenor.common.utils;

import cn.net.emay.metone.api.Client;

import org.britenor.cc.dao.MessageNoteConfigDAO;
import org.britenor.cc.domain.MessageNoteConfig;

public class SMSUtil {
  private static Client client = null;

  /**
   * A lazy single client, built from the config row with id 1. If setup throws, the error is only
   * printed, and null is returned. Later calls retry only while it
   * is still null.
   */
  public synchronized static Client getClient() {
    if (client == null) {
      try {
        MessageNoteConfigDAO dao = new MessageNoteConfigDAO();
        MessageNoteConfig conf = dao.findById(Integer.valueOf(1));

        String softwareSerialNo = conf.getSmsSerialNo();// 软件序列号
        String key = conf.getSmsPassword();// 密钥
        Client newClient = new Client(softwareSerialNo);
        newClient.registEx(key);
        client = newClient;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return client;
  }
}
