/*
 * Converts between the query builder's JSON and the persisted query entities. parseJsonToHQL and
 * parseJsonToOrderby turn JSON arrays of condition items and sort items into an HQL condition
 * fragment and an order-by list, resolving each referenced attribute, condition and group by id
 * through the DAOs. parseJsonToItems and parseJsonToOrderbys build the template entities from the
 * same JSON instead. getPageJSON and getTemplateJSON go the other way: they read a page or
 * template and copy it into the custquery domain beans before serializing with fastjson. Each
 * method creates its own DAOs, and the class keeps no state between calls.
 */
package org.britenor.common.components.custquery.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.britenor.cc.dao.QueryAttributeDAO;
import org.britenor.cc.dao.QueryGroupDAO;
import org.britenor.cc.dao.QueryPageDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.dao.QueryTypeConditionDAO;
import org.britenor.cc.domain.QueryAttribute;
import org.britenor.cc.domain.QueryAttributeType;
import org.britenor.cc.domain.QueryGroup;
import org.britenor.cc.domain.QueryPage;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.cc.domain.QueryTemplateOrderBy;
import org.britenor.cc.domain.QueryTypeCondition;
import org.britenor.common.components.custquery.domain.Attribute;
import org.britenor.common.components.custquery.domain.AttributeType;
import org.britenor.common.components.custquery.domain.Group;
import org.britenor.common.components.custquery.domain.OrderBy;
import org.britenor.common.components.custquery.domain.Page;
import org.britenor.common.components.custquery.domain.QueryItem;
import org.britenor.common.components.custquery.domain.TypeCondition;

public class ParseJSON {

    

    public ParseJSON() {
    }

    /**
     *
     * 查询条件项JSON解析语句
     *
     * @param queryJSON
     * @return
     */
    public String parseJsonToHQL(String queryJSON) {
        // Any parse or lookup failure is caught and returns null, which callers must tell apart
        // from the empty string returned when nothing is produced.
        try {
            String hql = "";
            JSONArray jsonarray = JSON.parseArray(queryJSON);
            QueryAttributeDAO attributedao = new QueryAttributeDAO();
            QueryTypeConditionDAO conditiondao = new QueryTypeConditionDAO();
            QueryGroupDAO groupdao = new QueryGroupDAO();
            for (int i = 0; i < jsonarray.size(); i++) {
                JSONObject obj = (JSONObject) jsonarray.get(i);
                // {"leftBracket":0,"groupId":1,"attributeId":2,"conditionId":1,"attributeValue":"value__2","rightBracket":0,"logicType":0,"itemNo":0},
                int itemNo = obj.getIntValue("itemNo");
                int logicType = obj.getIntValue("logicType");
                int leftBracket = obj.getIntValue("leftBracket");
                int groupId = obj.getIntValue("groupId");
                int attributeId = obj.getIntValue("attributeId");
                int conditionId = obj.getIntValue("conditionId");
                String attributeValue = obj.getString("attributeValue");

                int rightBracket = obj.getIntValue("rightBracket");

                QueryTemplateItem item = new QueryTemplateItem();
                item.setItemNo(itemNo);
                // Each id is resolved to its entity before toHQL runs. Fragments are joined in
                // array order; itemNo only sets a field and does not reorder them.
                item.setAttribute(attributedao.findById(attributeId));
                item.setCondition(conditiondao.findById(conditionId));
                item.setAttributeValue(attributeValue);
                // These narrowing casts keep only the low 16 bits, so a value outside the short
                // range wraps.
                item.setLeftBracket((short) leftBracket);
                item.setRightBracket((short) rightBracket);
                item.setLogicType((short) logicType);
                item.setGroup(groupdao.findById(groupId));

                hql += item.toHQL();
            }

            // Only the first occurrence of the text and is removed, wherever it appears. A blank
            // result becomes the empty string, and anything else is wrapped. For example, the
            // joined text " and a=1 or b=2" becomes "and (  a=1 or b=2)".
            hql = hql.replaceFirst("and", "");
            if (hql.trim().length() == 0) {
                hql = "";
            } else {
                hql = "and (" + hql + ")";
            }
            return hql;
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     *
     * 排序属性项JSON解析语句
     *
     * @param orderbyJSON
     * @return
     */
    public String parseJsonToOrderby(String orderbyJSON) {
        // orderby is declared outside the try, so a failure part-way returns the clauses built so
        // far instead of null. An empty array, or a failure before the loop, gives the empty
        // string.
        String orderby = "";
        QueryAttributeDAO attributedao = new QueryAttributeDAO();
        try {
            JSONArray orderbyarray = JSON.parseArray(orderbyJSON);
            for (int i = 0; i < orderbyarray.size(); i++) {
                JSONObject obj = (JSONObject) orderbyarray.get(i);
                int sortType = obj.getIntValue("sortType");
                int attributeId = obj.getIntValue("attributeId");
                QueryAttribute attribute = attributedao.findById(attributeId);
                // Each entry becomes the attribute's script plus a direction, with commas only
                // between entries. For example,
                // [{sortType:1,attributeId:5},{sortType:0,attributeId:7}] gives "s5 asc,s7 desc",
                // where s5 and s7 are the two scripts; a missing sortType reads as 0 and so sorts
                // descending.
                orderby += attribute.getAttributeScript() + " " + (sortType > 0 ? "asc" : "desc");
                if (i < orderbyarray.size() - 1) {
                    orderby += ",";
                }
            }
            return orderby;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderby;
    }

    /**
     *
     * JSON转换到排序实体类
     *
     * @param orderbyJSON
     * @return
     * @throws com.alibaba.fastjson.JSONException
     */
    public List<QueryTemplateOrderBy> parseJsonToOrderbys(String orderbyJSON) throws JSONException {
        // Unlike parseJsonToOrderby, this method does no lookups and catches nothing, so malformed
        // JSON reaches the caller as an exception. Only the attribute id and the short-cast sort
        // type are set.
        List<QueryTemplateOrderBy> list = new ArrayList<QueryTemplateOrderBy>();
        JSONArray orderbyarray = JSON.parseArray(orderbyJSON);
        for (int i = 0; i < orderbyarray.size(); i++) {
            JSONObject obj = (JSONObject) orderbyarray.get(i);
            int sortType = obj.getIntValue("sortType");
            int attributeId = obj.getIntValue("attributeId");
            QueryTemplateOrderBy orderby = new QueryTemplateOrderBy();
            orderby.setAttributeId(attributeId);
            orderby.setSortType((short) sortType);
            list.add(orderby);
        }
        return list;
    }

    /**
     *
     * JSON转换到条件项实体类
     *
     * @param queryJSON
     * @return
     * @throws com.alibaba.fastjson.JSONException
     */
    public List<QueryTemplateItem> parseJsonToItems(String queryJSON) throws JSONException {
        // Uses the same per-item mapping as parseJsonToHQL but also copies attributeText, and it
        // collects the entities instead of rendering them. A change to the item JSON format
        // therefore has to be made in both. Parse errors reach the caller.
        List<QueryTemplateItem> list = new ArrayList<QueryTemplateItem>();

        JSONArray jsonarray = JSON.parseArray(queryJSON);
        QueryAttributeDAO attributedao = new QueryAttributeDAO();
        QueryTypeConditionDAO conditiondao = new QueryTypeConditionDAO();
        QueryGroupDAO groupdao = new QueryGroupDAO();
        for (int i = 0; i < jsonarray.size(); i++) {
            JSONObject obj = (JSONObject) jsonarray.get(i);
            //{"leftBracket":0,"groupId":1,"attributeId":2,"conditionId":1,"attributeValue":"value__2",
            //"attributeText":"value__2","rightBracket":0,"logicType":0,"itemNo":0},
            int itemNo = obj.getIntValue("itemNo");
            int logicType = obj.getIntValue("logicType");
            int leftBracket = obj.getIntValue("leftBracket");
            int groupId = obj.getIntValue("groupId");
            int attributeId = obj.getIntValue("attributeId");
            int conditionId = obj.getIntValue("conditionId");
            String attributeValue = obj.getString("attributeValue");
            String attributeText = obj.getString("attributeText");
            int rightBracket = obj.getIntValue("rightBracket");
            QueryTemplateItem item = new QueryTemplateItem();
            item.setItemNo(itemNo);
            // Whatever findById returns for each id is stored as is; nothing here checks the
            // looked-up entities.
            item.setAttribute(attributedao.findById(attributeId));
            item.setCondition(conditiondao.findById(conditionId));
            item.setAttributeValue(attributeValue);
            item.setLeftBracket((short) leftBracket);
            item.setRightBracket((short) rightBracket);
            item.setLogicType((short) logicType);
            item.setGroup(groupdao.findById(groupId));
            item.setAttributeText(attributeText);
            list.add(item);
        }
        return list;
    }


    /**
     *
     * 根据查看对应查询页面的pageId查看出转换成JSON格式的结果
     *
     * @param pageId
     * @return
     */
    public String getPageJSON(Integer pageId) {
        // pageJSON starts empty, so any failure makes the method return the empty string. Examples
        // are a non-numeric entry in a comma list or an input adapter class that cannot be loaded.
        String pageJSON = "";
        try {
            //数据库访问对象
            QueryPageDAO pagedao = new QueryPageDAO();
            QueryGroupDAO groupdao = new QueryGroupDAO();
            QueryAttributeDAO attributedao = new QueryAttributeDAO();

            QueryPage querypage = pagedao.findById(pageId);
            Page _page = new Page();
            // Group ids are stored as a comma-separated string, for example 3,1,4, and are emitted
            // in that order. Only groups whose useStatus is 0 are kept. A space, as in 3, 1, or an
            // empty string makes Integer.valueOf throw, which empties the whole result.
            for (String groupid : querypage.getGroupString().split(",")) {
                QueryGroup group = groupdao.findById(Integer.valueOf(groupid));
                if (group.getUseStatus() == 0) {
                    Group _group = new Group();
                    _group.setGroupId(group.getGroupId());
                    _group.setGroupCode(group.getGroupCode());
                    _group.setGroupName(group.getGroupName());
                    // Attribute ids inside each group follow the same comma-list rules and the
                    // same useStatus 0 filter.
                    for (String attributeid : group.getAttributeString().split(",")) {
                        QueryAttribute attribute = attributedao.findById(Integer.valueOf(attributeid));
                        if (attribute.getUseStatus() == 0) {
                            QueryAttributeType type = attribute.getAttributeType();
                            AttributeType _type = new AttributeType();
                            _type.setTypeId(type.getTypeId());
                            _type.setTypeCode(type.getTypeCode());
                            _type.setTypeName(type.getTypeName());
                            //取属性类型对应的查询条件
                            for (Iterator<QueryTypeCondition> iter = type.getTypeConditions().iterator(); iter.hasNext();) {
                                QueryTypeCondition condition = iter.next();
                                TypeCondition _condition = new TypeCondition();
                                _condition.setConditionCode(condition.getConditionCode());
                                _condition.setConditionId(condition.getConditionId());
                                _condition.setConditionName(condition.getConditionName());
                                _condition.setConditionValue(condition.getConditionValue());

                                _type.getConditions().add(_condition);
                            }

                            Attribute _attribute = new Attribute();
                            _attribute.setAttributeId(attribute.getAttributeId());
                            _attribute.setAttributeCode(attribute.getAttributeCode());
                            _attribute.setAttributeName(attribute.getAttributeName());
                            _attribute.setAttributeType(_type);

                            // The first occurrence of one package prefix in the stored adapter
                            // class name is rewritten to org.britenor.common.components before the
                            // class is loaded. The HTML the adapter returns is embedded in the
                            // JSON.
                            _attribute.setInputHTML(InputHelper.getInstance().getInputHTML(attribute.getAttributeId(), attribute.getAttributeValueAdapter().replaceFirst("com.stfoa.common", "org.britenor.common.components")));
                            _attribute.setAttributeScript(attribute.getAttributeScript());

                            _group.getAttributes().add(_attribute);
                            
                            //取需要可排序的属性
                            if(attribute.getIsSortable()==1){
                            	OrderBy orderby = new OrderBy();
                            	orderby.setAttributeId(attribute.getAttributeId());
                            	orderby.setOrderbyName(attribute.getAttributeName());
                            	_page.getOrderbys().add(orderby);
                            }
                            
                        }
                    }
                    // A kept group is added even when none of its attributes passed the filter.
                    _page.getGroups().add(_group);
                }
            }

            pageJSON = JSON.toJSONString(_page);

            return pageJSON;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageJSON;
    }

    /**
     *
     * 根据查询模板的templateId查出转换成JSON格式的结果
     *
     * @param templateId
     * @return
     */
    public String getTemplateJSON(Integer templateId) {
        // Returns null on any failure. A template with no items or sort entries serializes with
        // empty lists.
        try {
            QueryTemplateDAO templatedao = new QueryTemplateDAO();
            //数据库模板模版
            QueryTemplate template = templatedao.findById(templateId);
            //前端调用模板模版
            org.britenor.common.components.custquery.domain.QueryTemplate _template = new org.britenor.common.components.custquery.domain.QueryTemplate();
            //查询wheres子句项
            for (Iterator<QueryTemplateItem> iter = template.getTemplateItems().iterator(); iter.hasNext();) {
                QueryTemplateItem item = iter.next();
                QueryItem _item = new QueryItem();
                // Linked entities are reduced to their ids, matching the keys that
                // parseJsonToItems reads back. A null entity, or a null Short before intValue,
                // throws, and the whole method then returns null.
                _item.setAttributeId(item.getAttribute().getAttributeId());
                _item.setAttributeValue(item.getAttributeValue());
                _item.setAttributeText(item.getAttributeText());
                _item.setConditionId(item.getCondition().getConditionId());
                _item.setGroupId(item.getGroup().getGroupId());
                _item.setLeftBracket(item.getLeftBracket().intValue());
                _item.setRightBracket(item.getRightBracket().intValue());
                _item.setLogicType(item.getLogicType().intValue());
                _template.getItems().add(_item);
            }
            
            //查询排序项
            for (Iterator<QueryTemplateOrderBy> orderiter = template.getOrderbys().iterator(); orderiter.hasNext();) {
                QueryTemplateOrderBy orderby = orderiter.next();
                OrderBy _orderby = new OrderBy();
                // Each sort entry keeps its stored id, its attribute id and its Short sort type
                // unchanged.
                _orderby.setOrderbyId(orderby.getOrderbyId());
                _orderby.setAttributeId(orderby.getAttributeId());
                _orderby.setSortType(orderby.getSortType());
                _template.getOrderbys().add(_orderby);
            }
            

            return JSON.toJSONString(_template);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

   
   
}
