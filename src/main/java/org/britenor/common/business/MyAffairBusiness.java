/*
 * Keeps a per-session list of affairs in a holder stored under "myaffair_" plus a client-supplied
 * uuid. add creates the holder on first use and appends an affair with the next id from the
 * holder's counter. remove drops the first match, found by id or else by relaId and type. list
 * returns the holder's list as JSON. Replies are plain text: "success" or "fail", the JSON, or
 * "empty".
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.utils.ValidateUtil;

public class MyAffairBusiness extends AbstractBusiness {
    public MyAffairBusiness(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    public void add() {
        try {
            String uuid = this.request.getParameter("uuid");
            // A missing uuid gives the key "myaffair_null", so all such calls share one holder.
            MyAffairSessionManager myaffairST = (MyAffairSessionManager)this.request.getSession().getAttribute(new StringBuilder("myaffair_").append(uuid).toString());
            if (myaffairST == null) {
                myaffairST = new MyAffairSessionManager();
                myaffairST.setCount(0);
                this.request.getSession().setAttribute(new StringBuilder("myaffair_").append(uuid).toString(), myaffairST);
            }

            String type = this.request.getParameter("type");
            String relaId = this.request.getParameter("relaId");
            String name = this.request.getParameter("name");
            String relaTimeStamp = this.request.getParameter("relaTimeStamp");
            // Ids come from the stored counter, not the list size, so they keep rising after
            // removals: after three adds and one remove the next id is 4.
            int count = myaffairST.getCount() + 1;
            MyAffair myaffair = new MyAffair();
            myaffair.setId(count);
            myaffair.setType(type);
            myaffair.setName(name);
            myaffair.setRelaTimeStamp(relaTimeStamp);
            myaffair.setRelaId(relaId);
            myaffairST.setCount(count);
            myaffairST.getAffairList().add(myaffair);
            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }
    }

    public void remove() {
        try {
            String uuid = this.request.getParameter("uuid");
            // No holder is created here; if the uuid has none, the dereference below throws and
            // the catch replies "fail".
            MyAffairSessionManager myaffairSM = (MyAffairSessionManager)this.request.getSession().getAttribute(new StringBuilder("myaffair_").append(uuid).toString());
            String id = this.request.getParameter("id");
            // When ValidateUtil treats id as null, the entry is matched by relaId and type
            // instead.
            if (ValidateUtil.isNull(id)) {
                String relaId = this.request.getParameter("relaId");
                String type = this.request.getParameter("type");
                Iterator iterator = myaffairSM.getAffairList().iterator();

                while(iterator.hasNext()) {
                    MyAffair aff = (MyAffair)iterator.next();
                    // The break removes only the first matching entry, so any duplicates stay in
                    // the list.
                    if (aff.getRelaId().equals(relaId) && type.equals(aff.getType())) {
                        iterator.remove();
                        break;
                    }
                }
            } else {
                Iterator iterator = myaffairSM.getAffairList().iterator();

                while(iterator.hasNext()) {
                    MyAffair aff = (MyAffair)iterator.next();
                    // id is parsed only while entries remain, so a non-numeric id gives "fail" on
                    // a non-empty list but "success" on an empty one.
                    if (aff.getId() == Integer.valueOf(id).intValue()) {
                        iterator.remove();
                        break;
                    }
                }
            }

            this.renderText("success");
        } catch (Exception e) {
            this.renderText("fail");
            e.printStackTrace();
        }

    }

    public void list() {
        String uuid = this.request.getParameter("uuid");
        MyAffairSessionManager myaffairSM = (MyAffairSessionManager)this.request.getSession().getAttribute(new StringBuilder("myaffair_").append(uuid).toString());
        // "empty" is sent only when no holder exists; a holder whose list is empty renders as
        // "[]".
        if (myaffairSM != null) {
            this.renderText(JSON.toJSONString(myaffairSM.getAffairList()));
        } else {
            this.renderText("empty");
        }

    }
}
