/*
 * Works out which employees may reply on a workflow document at a given instance. The result is a
 * list of P-prefixed IDs joined by commas, starting with the document's creator. Type 1 returns
 * only the creator. Type 3 reads a comma-separated track string up to the instance's step. Type 5
 * parses the track as XML, finds the node numbered by the instance and collects that node's
 * ancestors. Duplicates and the current instance's employee are skipped.
 */
package org.britenor.common.utils;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.britenor.oa.dao.DocInstanceDAO;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;

/**
 * 状态跟踪的工具类
 */
public class TrackUtil {
  /**
   * 根据跟踪配置字符串取出当前能参与的员工ID
   * 
   * @param doc
   *          当前的流程
   * @param instanceId
   *          当前流程实例的ID
   * @return
   */
  public String getReplyTrackStr(Doc doc, long instanceId) {
    Short trackType = doc.getInstanceType();
    StringBuffer trackEmps = new StringBuffer();
    // Type 1 leaves no trailing comma, while types 3 and 5 end each entry with one, which the
    // duplicate checks rely on.
    if (trackType == 1) {
      // 串行
      Integer senderEmpId = doc.getCreateEmp().getId();
      trackEmps.append("P").append(senderEmpId);
    } else if (trackType == 3) {
      // 并行
      Integer senderEmpId = doc.getCreateEmp().getId();
      trackEmps.append("P").append(senderEmpId).append(",");
      String trackStr = doc.getDocTrack();

      DocInstanceDAO instancedao = new DocInstanceDAO();
      DocInstance instance = instancedao.findById(Long.valueOf(instanceId));
      String empid = "P" + instance.getEmpId().toString();

      // 从docinstance中取得的值是0基数
      int trackNO = instance.getInstanceNo();

      String[] trackarray = trackStr.split(",");

      // instanceNo is zero-based, so only steps before the current one are read; for example, step
      // 2 reads entries 0 and 1.
      for (int i = 0; i < trackNO; i++) {
        String thisempid = trackarray[i];

        if (thisempid.startsWith("P")) {
          // 如果该人员字符串之前没有出现过

          if ((trackEmps.indexOf(thisempid + ",") == -1) && !(empid.equals(thisempid))) {
            // Searching with the trailing comma keeps P1 from matching inside P12.
            trackEmps.append(thisempid).append(",");
          }

        } else if (thisempid.startsWith("D") || thisempid.startsWith("T") || thisempid.startsWith("I")) {
          // Group entries look like D5[7>8]. The text after [ with ] removed is 7>8, which adds P7
          // and P8.
          int beginIndex = thisempid.indexOf("[");
          String thisempids = thisempid.replaceAll("]", "").substring(beginIndex + 1);
          String[] thisempidarray = thisempids.split(">");

          for (int j = 0; j < thisempidarray.length; j++) {
            if ((trackEmps.indexOf("P" + thisempidarray[j] + ",") == -1) && !(empid.equals("P" + thisempidarray[j]))) {
              trackEmps.append("P").append(thisempidarray[j]).append(",");
            }
          }
        }
      }
    } else if (trackType == 5) {
      // 展开 type_5
      Integer senderEmpId = doc.getCreateEmp().getId();
      trackEmps.append("P").append(senderEmpId).append(",");
      String trackStr = doc.getDocTrack();
      DocInstanceDAO instancedao = new DocInstanceDAO();
      DocInstance instance = instancedao.findById(Long.valueOf(instanceId));
      // This employee ID has no P prefix, matching the bare IDs in the expanded list.
      String thisempid = instance.getEmpId().toString();

      Integer trackNO = instance.getInstanceNo();

      try {
        Document trackDoc = DocumentHelper.parseText(trackStr);

        // 得到跟节点
        Element rootElement = trackDoc.getRootElement();
        // 根据流程NO 在trackDoc中查找到对应的流程
        Element element = findElementByNumber(trackNO.toString(), rootElement.elements());

        // 要展开的人员集合
        StringBuffer trackbuffer = new StringBuffer();

        if (element != null) {
          // 递归，向上取subDoc的人员集合
          getExpandTrackStr(element, trackbuffer);
          if (!"".equals(trackbuffer.toString().trim())) {
            // The walk appends the nearest ancestor first, so reading backwards adds the topmost
            // ancestors first.
            String[] trackArray = trackbuffer.toString().split(",");

            // 倒序
            for (int i = trackArray.length - 1; i >= 0; i--) {
              if ((trackEmps.indexOf("P" + trackArray[i] + ",") == -1) && !(thisempid.equals(trackArray[i]))) {
                trackEmps.append("P").append(trackArray[i]).append(",");
              }

            }

          }
        }

      } catch (DocumentException e) {
        // Unparseable XML leaves only the creator in the result.
        e.printStackTrace();
      }
    }

    return trackEmps.toString();
  }

  /**
   * Searches depth first, checking each element before its children. Returns the first element
   * whose number attribute matches, or null.
   */
  private Element findElementByNumber(String number, List elements) {
    Element resultElement = null;

    Iterator iterator = elements.iterator();
    while (iterator.hasNext()) {
      Element element = (Element) iterator.next();

      if (number.equals(element.attributeValue("number"))) {
        resultElement = element;
        break;
      }
      if (element.elements().size() > 0) {
        Element elementfind = findElementByNumber(number, element.elements());
        if (elementfind != null) {
          resultElement = elementfind;
          break;
        }
      }
    }

    return resultElement;
  }

  private void getExpandTrackStr(Element element, StringBuffer trackStr) {
    if (!element.getParent().isRootElement()) {
      Element parentElement = element.getParent();
      String type = parentElement.attributeValue("type");

      if ("P".equals(type)) {
        trackStr.append(parentElement.attributeValue("id")).append(",");
      } else if ("D".equals(type) || "T".equals(type) || "I".equals(type)) {
        trackStr.append(parentElement.attributeValue("members"));
      }
      getExpandTrackStr(parentElement, trackStr);
    }
  }
}
