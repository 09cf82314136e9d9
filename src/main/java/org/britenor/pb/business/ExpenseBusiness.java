/*
 * Handles direct-expense pay sheets and their approval chains from HTTP requests. save builds a
 * PaySheet with its attachments, linked affairs, usage lines and per-type detail forms, checks the
 * configured track rules, and when submitted creates a chain of TrackInstance nodes ending in a
 * pay-admin node. process lets the employee of the active node approve or return. undo and delete
 * let the creator withdraw or remove the request, and logPrint records a print. Status shorts on
 * Track, TrackInstance and PaySheet are the shared state that decides which call is allowed:
 * process and undo need track status 1, while delete and re-save refuse 1 and 3. The four workflow
 * methods write through one Hibernate transaction each, send SMS, mail and third-party notices
 * only after commit, and report through renderText instead of throwing.
 */
package org.britenor.pb.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.jeval.Evaluator;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.cc.domain.SettleType;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.components.sequence.SequenceNumberException;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MessageNoteUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.pb.dao.PaySheetDAO;
import org.britenor.pb.dao.PrintLogDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.dao.TrackInstanceDAO;
import org.britenor.pb.dao.TrackRuleDAO;
import org.britenor.pb.domain.FormEntertainment;
import org.britenor.pb.domain.FormHotel;
import org.britenor.pb.domain.FormOther;
import org.britenor.pb.domain.FormPhone;
import org.britenor.pb.domain.FormTraffic;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.PaySheetAffair;
import org.britenor.pb.domain.PaySheetAttachment;
import org.britenor.pb.domain.PaySheetUsage;
import org.britenor.pb.domain.PrintLog;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.britenor.pb.domain.TrackRule;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Request-scoped handler: each public method reads its inputs from the request and the HTTP
 * session held by the base class and answers with a plain text reply.
 */
public class ExpenseBusiness extends AbstractBusiness
{

  /**
   * Keeps the request and response in the base class, where every method reads parameters and
   * session attributes.
   */
  public ExpenseBusiness(HttpServletRequest request, HttpServletResponse response)
  {
    super(request, response);
  }

  /**
   * Creates or replaces an expense pay sheet and its track; the reply is "success", "fail", a
   * bundle message or a failing rule's name. trackStatus 1 submits the request and builds approval
   * nodes. Any other value except 3, which is rejected, stores the sheet and track without nodes.
   */
  public void save()
  {
    try
    {
      // Most refusals are looked up in this session bundle, so their wording follows it; a few
      // replies are fixed text.
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");

      // 提交审批还是保存
      short trackStatus = Short.valueOf(request.getParameter("trackStatus"));
      // A non-empty trackId means the user is re-saving an existing request instead of creating
      // one.
      String trackId = request.getParameter("trackId");
      // 当前登陆人
      Employee self = (Employee) request.getSession().getAttribute("session_employee");
      Date now = new java.util.Date();
      // 不可以直接保存为已审批（状态3）
      if (trackStatus == 3)
      {
        this.renderText("fail");
        return;
      }

      TrackDAO trackdao = new TrackDAO();
      EmployeeDAO empdao = new EmployeeDAO();
      PaySheetDAO sheetdao = new PaySheetDAO();
      TrackRuleDAO ruledao = new TrackRuleDAO();
      QueryTemplateDAO templatedao = new QueryTemplateDAO();
      // Every delete and save below runs in this one Hibernate session and transaction, so
      // removing an old sheet and storing its replacement commit together.
      Session session = trackdao.getSession();
      Track _track;
      PaySheet _sheet;
      Transaction tx = session.beginTransaction();
      // Re-save removes the old sheet and track and builds new ones with fresh ids; nothing is
      // updated in place.
      if (!ValidateUtil.isNull(trackId))
      {
        _track = trackdao.findById(Long.valueOf(trackId));
        // Only the creator may re-save, and not while the track is at status 1 or 3; a returned
        // (4) or withdrawn (12) track passes this check.
        if (_track.getCreateEmp().getId() != self.getId()
            || _track.getStatus() == 1 || _track.getStatus() == 3)
        {
          this.renderText(bundle.getString("common.message.NoAuthToDo"));
          return;
        }
        // The sheet is found through the track's relaObjectId, the link set when the track was
        // first created.
        _sheet = sheetdao.findById(_track.getRelaObjectId());
        session.delete(_sheet);
        session.delete(_track);
      }

      // 主题
      String subject = request.getParameter("subject");
      // 流程节点
      String trackStr = request.getParameter("trackStr");
      // 管理员
      String adminTrackStr = request.getParameter("adminStr");
      // 小写总金额
      double payMoney = Double.valueOf(request.getParameter("PayXX"));

      // Builds an HQL restriction covering the creator, every approver and the admin. For self 7,
      // approver numbers 12 and 15 and admin 30 it becomes (emp.id=7 or emp.id=12 or emp.id=15 or
      // emp.id=30 ).
      String trackEmpCondition = "(emp.id=" + self.getId();
      for (String empId : trackStr.split(","))
      {
        // Each trackStr entry carries one leading character before the employee number; an empty
        // entry throws here and the save answers fail.
        empId = empId.substring(1);
        // 只保留数字，防止拼接进HQL
        trackEmpCondition += " or emp.id=" + empId.replaceAll("[^0-9-]", "");
      }
      // 付款管理员
      String adminId = adminTrackStr.substring(1);

      // The admin entry is parsed the same way, minus its first character; a non-numeric value
      // throws, and a non-pay-admin is refused with a fixed message.
      if (empdao.isPayAdmin(Integer.valueOf(adminId)) == false)
      {
        this.renderText("流程最后一个节点必须选择付款管理员！");
        return;
      }
      // Closes the parenthesis opened with the creator's id, so the condition can be ANDed with
      // rule conditions.
      trackEmpCondition += " or emp.id=" + adminId + " )";

      // Only active expense rules are checked, in code order, so when several would fail the one
      // with the lowest code is reported.
      String hql_trackrule = "from org.britenor.pb.domain.TrackRule as rule where rule.relaObject='expense' and useStatus=0 order by code";
      List<TrackRule> rulelist = ruledao.queryByHQL(hql_trackrule);
      for (TrackRule rule : rulelist)
      {
        String bizExp = "";
        QueryTemplate biztemplate = templatedao.findById(rule.getBizTemplateId());
        Iterator<QueryTemplateItem> biziter = biztemplate.getTemplateItems()
            .iterator();
        // The true base lets a template with no items still give a valid expression that evaluates
        // true.
        bizExp = "(1==1 ";
        while (biziter.hasNext())
        {
          QueryTemplateItem item = (QueryTemplateItem) biziter.next();
          bizExp += item.toEXP();
        }
        bizExp += ")";

        // 将部门标记替换成字符
        bizExp = bizExp.replaceAll("@createDeptId",
            String.valueOf(self.getDepartment().getId()));
        // 将付款金额标记替换成金额
        bizExp = bizExp.replaceAll("@payMoneyXx", payMoney + "");

        // JEval returns boolean results as the text 1.0 or 0.0, so only a rule whose business
        // expression is true goes on to the participant check. The amount substituted above is
        // Java double text, such as 1500.0 for 1500.
        Evaluator evaluator = new Evaluator();
        // 如果业务条件成立
        if ("1.0".equals(evaluator.evaluate(bizExp)))
        {

          // 检查流程人员是否满足人员条件
          String userHQL = "";
          QueryTemplate usertemplate = templatedao.findById(rule.getUserTemplateId());
          Iterator<QueryTemplateItem> useriter = usertemplate.getTemplateItems()
              .iterator();

          // Same idea as the business expression, in HQL syntax; the template's entity name is
          // then rewritten to the emp alias used in the count query.
          userHQL = "(1=1 ";
          while (useriter.hasNext())
          {
            QueryTemplateItem item = (QueryTemplateItem) useriter.next();
            userHQL += item.toHQL();
          }
          userHQL += ") ";
          // 替换掉名称
          userHQL = userHQL.replaceAll("empfile.oaTblEmployee", "emp");
          // Counts track participants who meet the rule's user conditions, for example those in a
          // given department among ids 7, 12, 15 and 30.
          userHQL = "select count(*) from org.britenor.cc.domain.Employee as emp where "
              + trackEmpCondition + " and " + userHQL;

          int userCount = empdao.queryCountByHQL(userHQL);

          // Constraint type 1 needs at least one matching participant; any other type forbids a
          // match. A violation answers with the rule's name and stores nothing.
          if (rule.getConstraintType().shortValue() == 1)
          {
            if (userCount == 0)
            {
              this.renderText(rule.getName());
              return;
            }
          } else
          {
            if (userCount > 0)
            {
              this.renderText(rule.getName());
              return;
            }
          }
        }
      }

      String payMemo = request.getParameter("PayMemo");
      String payUsage = request.getParameter("PayUsage");
      // 计划付款日期
      String payDate = request.getParameter("PayDate");
      // Plain string comparison works because yyyy-MM-dd text sorts like the dates it names. The
      // planned date must lie from today through today plus 90 days, both ends included.
      if (payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd", now)) < 0)
      {
        this.renderText(bundle.getString("expense.message.PayPlanDateLimt"));
        return;
      }

      // Upper bound of the same window; a date 91 days ahead gets the same message as a past date.
      if (payDate.compareTo(FormatUtil.formatDate("yyyy-MM-dd",
          DateUtils.addDays(now, 90))) > 0)
      {
        this.renderText(bundle.getString("expense.message.PayPlanDateLimt"));
        return;
      }
      // 大写总金额
      String payMoneyDx = request.getParameter("PayDX");
      // 付款账号
      String payAccount = request.getParameter("PayAccount");
      // 开户银行
      String payBank = request.getParameter("PayBank");
      // 供应商
      String paySellerName = request.getParameter("sellerName");
      String settleTypeId = request.getParameter("settleTypeId");
      String currencyId = request.getParameter("currencyId");

      SettleTypeDAO settletypedao = new SettleTypeDAO();
      CurrencyDAO currencydao = new CurrencyDAO();
      // Missing or non-numeric ids throw NumberFormatException, and the save answers fail.
      SettleType settleType = settletypedao.findById(Long.valueOf(settleTypeId));
      Currency currency = currencydao.findById(Long.valueOf(currencyId));

      // 开始保存付款单
      PaySheet paysheet = new PaySheet();
      // A new id on every save, so a re-saved sheet never keeps its old id.
      paysheet.setId(UUIDUtil.getLongId());
      // Zero marks employee roles not yet assigned; process sets the cashier when the admin node
      // approves.
      paysheet.setCashierEmpId(0);
      paysheet.setContractSubId(0l);
      paysheet.setCreateDeptId(self.getDepartment().getId());
      paysheet.setCreateDeptName(self.getDepartment().getName());
      paysheet.setDeptId(self.getDepartment().getId());
      paysheet.setEmpId(self.getId());
      paysheet.setCreateEmp(self);
      paysheet.setCreateTime(now);
      // payDate must be exactly yyyy-MM-dd, or java.sql.Date.valueOf throws and the save fails.
      paysheet.setPlanPayDate(java.sql.Date.valueOf(payDate));
      paysheet.setPayMemo(payMemo);
      // Account and bank may be left out of the form; they are stored as empty strings.
      paysheet.setPayAccount(payAccount == null ? "" : payAccount);
      paysheet.setPayBank(payBank == null ? "" : payBank);
      paysheet.setPayMoneyDx(payMoneyDx);
      paysheet.setPayMoneyXx(payMoney);
      paysheet.setPaySellerName(paySellerName);
      // The sheet's payStatus starts equal to the track status; returning and withdrawing later
      // reset it to 0.
      paysheet.setPayStatus(trackStatus);
      paysheet.setSettleType(settleType);
      paysheet.setCurrency(currency);
      paysheet.setPayUsage(payUsage);
      paysheet.setPaySheetType((short) 2);
      paysheet.setCashierEmpId(0);
      paysheet.setCheckEmpId(0);
      paysheet.setRepayEmpId(0);
      paysheet.setPayEmpId(0);
      paysheet.setUndoEmpId(0);
      paysheet.setCheckStatus((short) 0);
      paysheet.setRealPayStatus((short) 0);
      // Code generation can throw SequenceNumberException, which the catch below turns into a
      // fixed message.
      paysheet.setCode(sheetdao.generatePaySheetCode());
      paysheet.setSubject(subject);
      // The corporation comes from the creator's department, not from the request.
      paysheet.setCorpId(self.getDepartment().getSellCorpId());
      // 保存附件
      // 得到附件日志
      String uuid = request.getParameter("uuid");
      // Uploads made on the form are kept in the HTTP session under a key built from the form's
      // uuid; with no such attribute the sheet has no attachments.
      UploadSessionManager uploadmanager = (UploadSessionManager) request
          .getSession().getAttribute("upload_" + uuid);
      if (uploadmanager != null)
      {
        List<UploadFile> filelist = uploadmanager.getUploadfilelist();
        if (filelist.size() > 0)
        {
          // Attachments are only added to the sheet's collection; no separate save call is made
          // for them.
          for (UploadFile uploadFile : filelist)
          {
            PaySheetAttachment attach = new PaySheetAttachment();
            attach.setId(UUIDUtil.getLongId());
            attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
            attach.setAttachName(uploadFile.getRealFileName());
            attach.setCreateTime(now);
            attach.setPaySheet(paysheet);
            paysheet.getPaySheetAttachments().add(attach);
          }
        }
      }

      // 保存文档
      MyAffairSessionManager afairManager = (MyAffairSessionManager) request
          .getSession().getAttribute("myaffair_" + uuid);
      if (afairManager != null)
      {
        List<MyAffair> affairList = afairManager.getAffairList();
        if (affairList.size() > 0)
        {
          // orderNo starts at 1 and follows the order of the session list.
          int orderNo = 0;
          for (MyAffair affair : affairList)
          {
            orderNo++;
            PaySheetAffair docAffair = new PaySheetAffair();
            docAffair.setId(UUIDUtil.getLongId());
            docAffair.setPaySheet(paysheet);
            docAffair.setOrderNo(orderNo);
            docAffair.setRelaId(Long.valueOf(affair.getRelaId()));
            docAffair.setName(affair.getName());
            docAffair.setRelaTimeStamp(affair.getRelaTimeStamp());
            docAffair.setRelaType(affair.getType());
            paysheet.getPaySheetAffairs().add(docAffair);
          }
        }
      }
      // 保存用途明细
      String usageJSON = request.getParameter("usageJSON");
      // Expected shape: an object with usageList, each entry holding categoryId, categoryName,
      // usageMoney, usageAttach, formType, orderNo and a usageItems array. An empty usageList
      // yields a sheet with no usage lines.
      JSONObject jsonObj = JSONObject.parseObject(usageJSON);
      JSONArray jsonArray = jsonObj.getJSONArray("usageList");
      for (int i = 0; i < jsonArray.size(); i++)
      {
        JSONObject usageobj = (JSONObject) jsonArray.get(i);
        PaySheetUsage usage = new PaySheetUsage();
        usage.setId(UUIDUtil.getLongId());
        usage.setCategoryId(usageobj.getLong("categoryId"));
        usage.setCategoryName(usageobj.getString("categoryName"));
        usage.setUsageMoney(usageobj.getDouble("usageMoney"));
        usage.setUsageAttach(usageobj.getInteger("usageAttach"));
        usage.setFormType(usageobj.getInteger("formType"));
        usage.setPaySheet(paysheet);
        // 多个用途，这个也要保存下来
        usage.setOrderNo(usageobj.getInteger("orderNo"));
        // Usage lines join the sheet's collection, while their detail rows below are saved
        // straight into the session and linked only through usageId.
        paysheet.getPaySheetUsages().add(usage);
        // 遍历出来
        JSONArray itemArray = usageobj.getJSONArray("usageItems");
        for (int j = 0; j < itemArray.size(); j++)
        {
          // Each item becomes one detail row whose class follows the usage's formType: 1
          // FormTraffic, 2 FormEntertainment, 3 FormHotel, 4 FormPhone, anything else FormOther.
          JSONObject itemobj = (JSONObject) itemArray.get(j);

          // Unboxed from the JSON value, so an item without money throws and the whole save
          // answers fail.
          double money = itemobj.getDouble("money");
          String memo = itemobj.getString("memo");
          // Same for attachNum: a missing key means a null Integer and a failed save.
          int attachNum = itemobj.getInteger("attachNum");
          // 交通费
          if (usage.getFormType().intValue() == 1)
          {
            FormTraffic traffic = new FormTraffic();
            traffic.setId(UUIDUtil.getLongId());
            traffic.setBegPlace(itemobj.getString("begPlace"));
            traffic.setEndPlace(itemobj.getString("endPlace"));
            // Times arrive as yyyy-MM-dd HH:mm; adding :00 gives the yyyy-MM-dd HH:mm:ss form
            // Timestamp.valueOf needs, so 08:30 becomes 08:30:00.
            traffic.setBegTime(java.sql.Timestamp
                .valueOf(itemobj.getString("begTime") + ":00"));
            traffic.setEndTime(java.sql.Timestamp
                .valueOf(itemobj.getString("endTime") + ":00"));
            traffic.setVehicle(itemobj.getInteger("vehicle"));
            traffic.setVehicleName(itemobj.getString("vehicleName"));
            traffic.setOrderNo(itemobj.getInteger("orderNo"));
            // Presence of the key sets the flag, whatever its value; "isSpecial":false still gives
            // true.
            traffic.setIsSpecial(itemobj.containsKey("isSpecial"));
            traffic.setMoney(money);
            traffic.setAttachNum(attachNum);
            traffic.setMemo(memo);
            traffic.setUsageId(usage.getId());
            // The usage id was assigned above, so the link holds even though the usage row itself
            // is stored only with the sheet.
            session.save(traffic);
          }
          // 招待费
          else if (usage.getFormType().intValue() == 2)
          {
            FormEntertainment entertainment = new FormEntertainment();
            entertainment.setId(UUIDUtil.getLongId());
            entertainment.setCustomers(itemobj.getString("customers"));
            entertainment.setTheDate(java.sql.Timestamp
                .valueOf(itemobj.getString("theDate") + ":00"));
            entertainment.setPlace(itemobj.getString("place"));
            entertainment.setOrderNo(itemobj.getInteger("orderNo"));
            entertainment.setIsSpecial(itemobj.containsKey("isSpecial"));
            entertainment.setMoney(money);
            entertainment.setAttachNum(attachNum);
            entertainment.setMemo(memo);
            // Entertainment rows get an empty cause; the form sends none.
            entertainment.setCause("");
            entertainment.setUsageId(usage.getId());
            session.save(entertainment);
          }
          // 住宿费
          else if (usage.getFormType().intValue() == 3)
          {
            FormHotel hotel = new FormHotel();
            hotel.setId(UUIDUtil.getLongId());
            hotel.setBegTime(java.sql.Timestamp
                .valueOf(itemobj.getString("begTime") + ":00"));
            hotel.setEndTime(java.sql.Timestamp
                .valueOf(itemobj.getString("endTime") + ":00"));
            // The day count is stored as sent, not derived from the begin and end times.
            hotel.setDayNum(itemobj.getDouble("dayNum"));
            hotel.setPlace(itemobj.getString("place"));
            hotel.setOrderNo(itemobj.getInteger("orderNo"));
            hotel.setIsSpecial(itemobj.containsKey("isSpecial"));
            hotel.setMoney(money);
            hotel.setAttachNum(attachNum);
            hotel.setMemo(memo);
            hotel.setUsageId(usage.getId());
            session.save(hotel);

          }
          // 电话费
          else if (usage.getFormType().intValue() == 4)
          {
            FormPhone phone = new FormPhone();
            phone.setId(UUIDUtil.getLongId());
            // receiptTime must be yyyy-MM-dd, as java.sql.Date.valueOf expects.
            phone.setMonth(itemobj.getShort("month"));
            phone.setReceiptDate(java.sql.Date.valueOf(itemobj
                .getString("receiptTime")));
            phone.setOrderNo(itemobj.getInteger("orderNo"));
            phone.setIsSpecial(itemobj.containsKey("isSpecial"));
            phone.setMoney(money);
            phone.setAttachNum(attachNum);
            phone.setMemo(memo);
            phone.setUsageId(usage.getId());
            session.save(phone);
          }
          // 其他
          else
          {
            FormOther other = new FormOther();
            other.setId(UUIDUtil.getLongId());
            // Catch-all rows keep only a free-text cause besides the shared fields.
            other.setCause(itemobj.getString("cause"));
            other.setOrderNo(itemobj.getInteger("orderNo"));
            other.setIsSpecial(itemobj.containsKey("isSpecial"));
            other.setMoney(money);
            other.setAttachNum(attachNum);
            other.setMemo(memo);
            other.setUsageId(usage.getId());
            session.save(other);
          }

        }
      }

      // 开始创建工作流
      Track track = new Track();
      // The track keeps the raw trackStr and adminStr text alongside the nodes built from them.
      track.setCreateEmp(self);
      track.setCreateTime(now);
      track.setModifyTime(now);
      track.setTrackStr(trackStr);
      track.setAdminTrackStr(adminTrackStr);
      track.setRelaObject("expense");
      track.setId(UUIDUtil.getLongId());
      // relaObjectId is how process, undo and delete find the sheet again from the track.
      track.setRelaObjectId(paysheet.getId());
      track.setSubject(paysheet.getSubject());
      track.setDescription(request.getParameter("description"));
      // Track and sheet start with the same status.
      track.setStatus(trackStatus);
      track.setTagFlag((short) 0);

      // 消息提醒，工作流开始的时候，需要通知第一个节点
      List<Employee> smsNoteEmpList = new ArrayList<Employee>();
      List<Employee> mailNoteEmpList = new ArrayList<Employee>();
      List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();

      // Each note type is 0 for none, 1 for only when the receiver is offline, or 2 for always; a
      // missing parameter throws and the save fails.
      Short smsNoteType = Short.valueOf(request.getParameter("smsNoteType"));
      Short mailNoteType = Short.valueOf(request.getParameter("mailNoteType"));
      Short thirdPartyNoteType = Short.valueOf(request
          .getParameter("thirdPartyNoteType"));
      track.setSmsNoteType(smsNoteType);
      track.setMailNoteType(mailNoteType);
      track.setThirdPartyNoteType(thirdPartyNoteType);
      // Built once and reused as the stored tip text and the body of every outside notice.
      String msgContent = self.getName() + "给您发送了直接支出申请【" + track.getSubject()
          + "】，请处理。 ";

      // Nodes exist only for submitted tracks; a track with any other status is stored without
      // nodes.
      if (trackStatus == 1)
      {
        String[] trackStrs = trackStr.split(",");
        // Nodes form a chain: the head has parentId 0 and each later node takes the previous
        // node's id. Three approvers give instanceNo 1, 2, 3, and the admin gets 4 with node 3's
        // id as parent; process walks the chain by parentId.
        long parentId = 0;
        int trackNo = 1;
        for (String empId : trackStrs)
        {
          // 去掉id前缀
          empId = empId.substring(1);
          TrackInstance instance = new TrackInstance();
          instance.setId(UUIDUtil.getLongId());
          instance.setCreateTime(now);
          instance.setModifyTime(now);
          // The employee number is parsed from the entry after its first character, as in the
          // condition built earlier.
          instance.setInstanceEmp(empdao.findById(Integer.valueOf(empId)));
          instance.setIsAdmin((short) 0);
          instance.setTrack(track);
          instance.setInstanceNo(trackNo);
          instance.setParentId(parentId);
          instance.setTagFlag((short) 0);
          // 保存上一个实例，作为下一个实例的上一个节点
          parentId = instance.getId();
          // True only on the first pass of the loop, so just the first approver becomes active and
          // is notified now.
          if (instance.getParentId() == 0 && instance.getInstanceNo() == 1)
          {
            // Status 1 marks the node process will accept a decision on.
            instance.setStatus((short) 1);
            // 数据库消息通知，第一个实例需要，后面的要等走到它的时候通知
            MessageTip msgtip = new MessageTip();
            msgtip.setLastSendTime(now);
            msgtip.setTipContent(msgContent);
            // The tip points at the node's id, so it refers to this approval step and not the
            // whole request.
            msgtip.setTipRelaId(instance.getId().toString());
            msgtip.setTipKey("expense.message.HaveSentToYou");
            msgtip.setTipParams(self.getName() + "\r\n" + track.getSubject());
            msgtip.setTipCreateTime(now);
            msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
            msgtip.setTipSendCount(0);
            msgtip.setTipSenderId(self.getId());
            msgtip.setTipStatus((short) 0);
            msgtip.setTipType((short) 1);
            msgtip.setSystemCode("1003");
            session.save(msgtip);
            // 短信，邮件，第三方
            Employee receiver = instance.getInstanceEmp();
            // Receivers are only collected here; the messages go out after commit.
            if (track.getSmsNoteType() > 0)
            {
              // 只有线下用户才发短信，邮件，第三方
              if (track.getSmsNoteType() == 2)
              {
                smsNoteEmpList.add(receiver);
              } else if (track.getSmsNoteType() == 1)
              {
                if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
                {
                  smsNoteEmpList.add(receiver);
                }
              }

            }
            if (track.getMailNoteType() > 0)
            {
              if (track.getMailNoteType() == 2)
              {
                mailNoteEmpList.add(receiver);
              } else if (track.getMailNoteType() == 1)
              {
                if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
                {
                  mailNoteEmpList.add(receiver);
                }
              }

            }
            if (track.getThirdPartyNoteType() > 0)
            {
              if (track.getThirdPartyNoteType() == 2)
              {
                thirdPartyNoteEmpList.add(receiver);
              } else if (track.getThirdPartyNoteType() == 1)
              {
                if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
                {
                  thirdPartyNoteEmpList.add(receiver);
                }
              }

            }
          } else
          {
            // Later nodes wait at status 0 until the node before them approves.
            instance.setStatus((short) 0);
          }
          track.getTrackInstances().add(instance);
          trackNo++;
        }
        // 保存管理员
        TrackInstance instance = new TrackInstance();
        // Pay-admin node closing the chain, marked isAdmin 1; it waits at 0 like the other later
        // nodes.
        instance.setId(UUIDUtil.getLongId());
        instance.setCreateTime(now);
        instance.setModifyTime(now);
        instance.setInstanceEmp(empdao.findById(Integer.valueOf(adminId)));
        instance.setIsAdmin((short) 1);
        instance.setStatus((short) 0);
        instance.setTrack(track);
        // After the loop trackNo is one past the last approver, and parentId holds that approver's
        // id.
        instance.setInstanceNo(trackNo);
        instance.setParentId(parentId);
        instance.setTagFlag((short) 0);
        track.getTrackInstances().add(instance);

      }
      // The sheet's trackId links back to the track, whose id was set earlier, and both are saved
      // in the same transaction.
      session.save(track);
      paysheet.setTrackId(track.getId());
      session.save(paysheet);
      // Outside notices go out only after the data has been committed.
      tx.commit();
      // Non-submitted tracks built no nodes, so they have no one to notify.
      if (track.getStatus() == 1)
      {
        MessageNoteUtil noteUtil = new MessageNoteUtil();
        if (track.getSmsNoteType() > 0)
        {
          noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent, self.getId());
        }
        if (track.getMailNoteType() > 0)
        {
          noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
        }

        if (track.getThirdPartyNoteType() > 0)
        {
          noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent,
              self.getId());
        }
      }

      this.renderText("success");

    } catch (SequenceNumberException sex)
    {
      // Reply used when the code sequence throws SequenceNumberException.
      this.renderText("每天提交的付款审批单数量不能超过999999个");
    } catch (Exception ex)
    {
      // Any other failure, including bad parameters or JSON, ends here with a plain fail reply.
      this.renderText("fail");
      ex.printStackTrace();
    }
  }

  /**
   * Records the current employee's decision on one node: opinionStatus 3 approves, 4 returns, and
   * any other value only refreshes the node's modify time. Approval moves the chain forward, or at
   * the admin node assigns the cashier.
   */
  public void process()
  {
    try
    {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      // 当前登陆人
      Employee self = (Employee) request.getSession().getAttribute("session_employee");
      Date now = new java.util.Date();
      String instanceId = request.getParameter("instanceId");

      TrackInstanceDAO instancedao = new TrackInstanceDAO();
      Session session = instancedao.getSession();
      Transaction tx = session.beginTransaction();
      // The node id comes from the request; the checks below decide whether this user may act on
      // it now.
      TrackInstance instance = instancedao.findById(Long.valueOf(instanceId));

      // 1:检查工作流实例是否存在
      if (instance == null)
      {
        this.renderText(bundle.getString("common.message.HaveCancledAndDel"));
        return;
      }
      // 2:检查操作权限是否正确
      if (instance.getInstanceEmp().getId() != self.getId())
      {
        this.renderText(bundle.getString("common.message.NoAuthToDo"));
        return;
      }
      // 3:看在一个浏览器，多个标签页里面，避免一个人完成两次工作流
      if (instance.getStatus() > 2)
      {
        this.renderText(bundle.getString("common.message.NotAllowReaptApprove"));
        return;
      }
      // A track that was withdrawn (12) or returned (4) no longer accepts decisions.
      Track track = instance.getTrack();
      if (track.getStatus() != 1)
      {
        this.renderText(bundle.getString("common.message.HaveCancledByApplier"));
        return;
      }
      // Waiting nodes are refused, so together with the check above only nodes at status 1 or 2
      // may decide.
      if (instance.getStatus() == 0)
      {
        this.renderText(bundle.getString("common.message.NoAuthToDo"));
        return;
      }

      // The opinion text is stored for approve and return alike.
      String opinionStatus = request.getParameter("opinionStatus");
      String opinion = request.getParameter("opinion");
      // 审核通过
      if ("3".equals(opinionStatus))
      {
        instance.setOpinion(opinion);
        // Approval notice to the creator; its tip type differs between the admin node and the
        // others.
        instance.setStatus((short) 3);
        // 通知创建人
        MessageTip msgtip = new MessageTip();
        msgtip.setLastSendTime(now);
        msgtip.setTipContent(self.getName() + "审批通过了您的直接支出【" + track.getSubject()
            + "】，请处理。 ");
        msgtip.setTipRelaId(instance.getId().toString());
        msgtip.setTipKey("expense.message.HaveApprovedYourRequest");
        msgtip.setTipParams(self.getName() + "\r\n" + track.getSubject());
        msgtip.setTipCreateTime(now);
        msgtip.setTipRecieverId(track.getCreateEmp().getId());
        msgtip.setTipSendCount(0);
        msgtip.setTipSenderId(self.getId());
        msgtip.setTipStatus((short) 0);
        if (instance.getIsAdmin() == 1)
        {
          msgtip.setTipType((short) 23);
        } else
        {
          msgtip.setTipType((short) 0);
        }
        msgtip.setSystemCode("1003");
        session.save(msgtip);

      }
      // 退回
      else if ("4".equals(opinionStatus))
      {
        // Returning ends the whole track, not just this node.
        instance.setOpinion(opinion);
        instance.setStatus((short) 4);
        // Status 4 lets the creator re-save or delete the request, since those only refuse 1 and
        // 3.
        track.setStatus((short) 4);
        track.setModifyTime(now);
        session.save(track);
        // 单据的状态也要修改
        PaySheetDAO sheetdao = new PaySheetDAO();
        PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
        // The sheet goes back to payStatus 0, as it does after a withdrawal.
        paysheet.setPayStatus((short) 0);
        session.save(paysheet);
        // 通知创建人
        MessageTip msgtip = new MessageTip();
        msgtip.setLastSendTime(now);
        msgtip.setTipContent(self.getName() + "退回了您的直接支出申请【" + track.getSubject()
            + "】 ");
        msgtip.setTipRelaId(instance.getId().toString());
        msgtip.setTipKey("expense.message.HaveReturnedYourRequest");
        msgtip.setTipParams(self.getName() + "\r\n" + track.getSubject());
        msgtip.setTipCreateTime(now);
        msgtip.setTipRecieverId(track.getCreateEmp().getId());
        msgtip.setTipSendCount(0);
        msgtip.setTipSenderId(self.getId());
        msgtip.setTipStatus((short) 0);
        msgtip.setTipType((short) 24);
        msgtip.setSystemCode("1003");
        session.save(msgtip);
      }
      // Runs for every opinion value, including ones that change nothing else.
      instance.setModifyTime(now);
      session.save(instance);

      List<Employee> smsNoteEmpList = new ArrayList<Employee>();
      List<Employee> mailNoteEmpList = new ArrayList<Employee>();
      List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
      // Text for the next receiver, written in the creator's name because it forwards the
      // creator's request.
      String msgContent = track.getCreateEmp().getName() + "给您发送了直接支出申请【"
          + track.getSubject() + "】，请处理。 ";

      // 只有审批通过时才推进工作流
      if (instance.getStatus() == 3)
      {
        // 如果为管理员，不需要保存下一个节点，只需要跳出就行了，团队中再没要处理的为审批通过
        if (instance.getIsAdmin() == 1)
        {
          // 流程结束，指定出纳
          PaySheetDAO sheetdao = new PaySheetDAO();
          // The admin node is last in the chain, so approval here assigns a cashier instead of
          // activating another node; this branch leaves the track's status as it is.
          PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
          String cashierEmpId = request.getParameter("cashierEmpId");
          // cashierEmpId is required when the admin approves; without it parsing throws and the
          // reply is fail.
          paysheet.setCashierEmpId(Integer.valueOf(cashierEmpId));
          session.save(paysheet);
          // 给出纳发送通知
          MessageTip msgtip = new MessageTip();
          msgtip.setLastSendTime(now);
          msgtip.setTipContent(msgContent);
          msgtip.setTipRelaId(instance.getId().toString());
          msgtip.setTipKey("expense.message.HaveSentToYou");
          msgtip.setTipParams(track.getCreateEmp().getName() + "\r\n" + track.getSubject());
          msgtip.setTipCreateTime(now);
          // The cashier's tip names the creator as sender, unlike next-node tips, which name the
          // approver.
          msgtip.setTipRecieverId(paysheet.getCashierEmpId());
          msgtip.setTipSendCount(0);
          msgtip.setTipSenderId(track.getCreateEmp().getId());
          msgtip.setTipStatus((short) 0);
          msgtip.setTipType((short) 5);
          msgtip.setSystemCode("1003");
          session.save(msgtip);
          // 短信，邮件，第三方
          EmployeeDAO empDAO = new EmployeeDAO();
          // The cashier is loaded by id so the note-type rules can test whether they are online.
          Employee receiver = empDAO.findById(paysheet.getCashierEmpId());
          if (track.getSmsNoteType() > 0)
          {
            // 只有线下用户才发短信，邮件，第三方
            if (track.getSmsNoteType() == 2)
            {
              smsNoteEmpList.add(receiver);
            } else if (track.getSmsNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                smsNoteEmpList.add(receiver);
              }
            }

          }
          if (track.getMailNoteType() > 0)
          {
            if (track.getMailNoteType() == 2)
            {
              mailNoteEmpList.add(receiver);
            } else if (track.getMailNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                mailNoteEmpList.add(receiver);
              }
            }

          }
          if (track.getThirdPartyNoteType() > 0)
          {
            if (track.getThirdPartyNoteType() == 2)
            {
              thirdPartyNoteEmpList.add(receiver);
            } else if (track.getThirdPartyNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                thirdPartyNoteEmpList.add(receiver);
              }
            }

          }
        }
        // 如果不为审批管理员，需要保存下一个节点为激活
        else if (instance.getIsAdmin() == 0)
        {
          // The next node is the one whose parentId equals this node's id, as the chain from save
          // guarantees.
          TrackInstance nextinstance = instancedao.findByUnique("parentId",
              instance.getId());
          nextinstance.setCreateTime(now);
          // Activation also resets the node's create time to now.
          nextinstance.setStatus((short) 1);
          session.save(nextinstance);

          // 数据库消息通知下一节点
          MessageTip msgtip = new MessageTip();
          msgtip.setLastSendTime(now);
          msgtip.setTipContent(msgContent);
          msgtip.setTipRelaId(nextinstance.getId().toString());
          msgtip.setTipKey("expense.message.HaveSentToYou");
          msgtip.setTipParams(track.getCreateEmp().getName() + "\r\n" + track.getSubject());
          msgtip.setTipCreateTime(now);
          msgtip.setTipRecieverId(nextinstance.getInstanceEmp().getId());
          msgtip.setTipSendCount(0);
          msgtip.setTipSenderId(self.getId());
          msgtip.setTipStatus((short) 0);
          msgtip.setTipType((short) 1);
          msgtip.setSystemCode("1003");
          session.save(msgtip);
          // 短信，邮件，第三方
          Employee receiver = nextinstance.getInstanceEmp();
          if (track.getSmsNoteType() > 0)
          {
            // 只有线下用户才发短信，邮件，第三方
            if (track.getSmsNoteType() == 2)
            {
              smsNoteEmpList.add(receiver);
            } else if (track.getSmsNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                smsNoteEmpList.add(receiver);
              }
            }

          }
          if (track.getMailNoteType() > 0)
          {
            if (track.getMailNoteType() == 2)
            {
              mailNoteEmpList.add(receiver);
            } else if (track.getMailNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                mailNoteEmpList.add(receiver);
              }
            }

          }
          if (track.getThirdPartyNoteType() > 0)
          {
            if (track.getThirdPartyNoteType() == 2)
            {
              thirdPartyNoteEmpList.add(receiver);
            } else if (track.getThirdPartyNoteType() == 1)
            {
              if (!OnlineUserManager.getInstance().isUserOnline(receiver.getId()))
              {
                thirdPartyNoteEmpList.add(receiver);
              }
            }

          }
        }
      }

      // Node changes and tips commit before any outside message is sent.
      tx.commit();

      // After a return or a plain opinion the lists are empty, so nobody is messaged.
      MessageNoteUtil noteUtil = new MessageNoteUtil();
      if (track.getSmsNoteType() > 0)
      {
        noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent, self.getId());
      }
      if (track.getMailNoteType() > 0)
      {
        noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent, self.getId());
      }

      if (track.getThirdPartyNoteType() > 0)
      {
        noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track.getId(), msgContent,
            self.getId());
      }

      this.renderText("success");

    } catch (Exception ex)
    {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }

  /**
   * Lets the creator withdraw a request while it is in approval. The track becomes status 12, the
   * sheet goes back to payStatus 0, and every node that is active or has already decided is told
   * through a stored tip.
   */
  public void undo()
  {
    try
    {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      Employee self = (Employee) request.getSession().getAttribute("session_employee");
      Date now = new java.util.Date();
      String trackId = request.getParameter("trackId");

      TrackDAO trackdao = new TrackDAO();
      Track track = trackdao.findById(Long.valueOf(trackId));
      // Only the creator may withdraw.
      if (track.getCreateEmp().getId() != self.getId())
      {
        this.renderText(bundle.getString("common.message.NoAuthToCancel"));
        return;
      } else
      {
        // Only status 1 may be withdrawn; 3 and 12 have their own messages and every other status
        // gets the finished-request message.
        if (track.getStatus() != 1)
        {
          if (track.getStatus().shortValue() == 3)
          {
            this.renderText(bundle.getString("cashier.message.CashierApprovedNotAllowCancle"));
            return;
          } else if (track.getStatus().shortValue() == 12)
          {
            this.renderText(bundle.getString("common.message.NotAllowReaptCancel"));
            return;
          } else
          {
            this.renderText(bundle.getString("common.message.NotAllowFinishedRequestCancel"));
            return;
          }
        }
      }
      Session session = trackdao.getSession();
      Transaction tx = session.beginTransaction();

      // Node statuses are left unchanged; the track's status 12 alone blocks process from
      // accepting more decisions.
      track.setStatus((short) 12);
      track.setModifyTime(now);
      session.save(track);

      PaySheetDAO sheetdao = new PaySheetDAO();
      PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());
      // Same reset as a return, so the sheet no longer shows as in approval.
      paysheet.setPayStatus((short) 0);
      session.save(paysheet);

      // 提醒处于审批中，和已审批通过的人
      for (TrackInstance instance : track.getTrackInstances())
      {
        // Waiting (0) and returned (4) nodes are skipped; status 1, 2 and 3 nodes are told.
        if (instance.getStatus() == 1 || instance.getStatus() == 2
            || instance.getStatus() == 3)
        {
          MessageTip msgtip = new MessageTip();
          msgtip.setLastSendTime(now);
          msgtip.setTipContent(track.getCreateEmp().getName() + "撤销了直接支出申请【"
              + track.getSubject() + "】 ");
          msgtip.setTipRelaId(instance.getId().toString());
          msgtip.setTipKey("expense.message.HaveCanceledHisRequest");
          msgtip.setTipParams(track.getCreateEmp().getName() + "\r\n" + track.getSubject());
          msgtip.setTipCreateTime(now);
          msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
          msgtip.setTipSendCount(0);
          msgtip.setTipSenderId(self.getId());
          msgtip.setTipStatus((short) 0);
          // Nodes still deciding and nodes that already approved get different tip types.
          if (instance.getStatus() < 3)
          {
            msgtip.setTipType((short) 1);
          } else
          {
            msgtip.setTipType((short) 0);
          }
          msgtip.setSystemCode("1003");
          session.save(msgtip);
        }
      }
      // Withdrawal sends no SMS, mail or third-party notice, only the stored tips.
      tx.commit();
      this.renderText("success");

    } catch (Exception ex)
    {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }

  /**
   * Lets the creator delete a request outright, except while it is at status 1 or 3; the sheet and
   * its track are removed in one transaction.
   */
  public void delete()
  {
    try
    {
      ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
      Employee self = (Employee) request.getSession().getAttribute("session_employee");
      String trackId = request.getParameter("trackId");

      TrackDAO trackdao = new TrackDAO();
      Track track = trackdao.findById(Long.valueOf(trackId));
      if (track.getCreateEmp().getId() != self.getId())
      {
        this.renderText(bundle.getString("common.message.NoAuthToDel"));
        return;
      } else
      {
        // The same status rule as re-save in save: withdrawn, returned and never-submitted
        // requests may be deleted.
        if (track.getStatus() == 1 || track.getStatus() == 3)
        {
          this.renderText(bundle.getString("common.message.NoAuthToDel"));
          return;
        }
      }

      // The sheet is found through the track's relaObjectId before the transaction starts.
      PaySheetDAO sheetdao = new PaySheetDAO();
      PaySheet paysheet = sheetdao.findById(track.getRelaObjectId());

      Session session = trackdao.getSession();
      Transaction tx = session.beginTransaction();

      // Both deletes commit together, so the sheet and its track are removed as a pair.
      session.delete(paysheet);
      session.delete(track);

      tx.commit();
      this.renderText("success");

    } catch (Exception ex)
    {
      this.renderText("fail");
      ex.printStackTrace();
    }
  }

  /**
   * Stores one PrintLog row for the printed record and renders no reply. There is no try block, so
   * a missing or non-numeric id propagates to the caller.
   */
  public void logPrint()
  {
    // 打印日志
    PrintLogDAO logdao = new PrintLogDAO();
    String id = request.getParameter("id");
    Employee self = (Employee) request.getSession().getAttribute("session_employee");
    Date now = new java.util.Date();
    PrintLog log = new PrintLog();
    log.setId(UUIDUtil.getLongId());
    // Each call adds a new row; repeated prints of the same record are all kept.
    log.setRelaId(Long.valueOf(id));
    log.setPrintEmpId(self.getId());
    log.setPrintTime(now);
    logdao.save(log);
  }

}
