/*
 * Builds and stores CRM entities for tests: each factory fills the fields the entity needs, gives
 * codes and names a random suffix, and stores its objects through save, which commits one
 * transaction per call and closes the thread's Hibernate session. Factories call each other, so
 * one salesChance call runs three transactions (stage, currency, chance) and one contract call
 * runs two (currency, then the rest).
 */
package org.britenor.crm;

import java.util.Date;
import java.util.UUID;

import org.britenor.cc.domain.Area;
import org.britenor.cc.domain.CustCategory;
import org.britenor.cc.domain.Currency;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.SellCorp;
import org.britenor.cc.domain.SettleType;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.crm.domain.Contact;
import org.britenor.crm.domain.Contract;
import org.britenor.crm.domain.ContractCategory;
import org.britenor.crm.domain.ContractSub;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.FeedBackCategory;
import org.britenor.crm.domain.SalesActionType;
import org.britenor.crm.domain.SalesChance;
import org.britenor.crm.domain.SalesStage;
import org.britenor.crm.domain.ServiceCategory;
import org.britenor.crm.domain.ServiceType;
import org.britenor.crm.domain.Track;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * CRM test data of the sales, service, receipt and mass-send tests, made through the entities.
 */
public class CRMSalesFixtures {

	/** Saves the objects in one transaction and closes the session. */
	public static void save(Object... objects) {
		// All objects go into the same session and transaction in argument order, so objects that
		// later ones refer to, such as a customer's category and area, are saved before the commit
		// flushes them.
		Session session = HibernateSessionFactory.getSession();
		Transaction tx = session.beginTransaction();
		for (Object o : objects) {
			session.save(o);
		}
		tx.commit();
		HibernateSessionFactory.closeSession();
	}

	/**
	 * The first 8 characters of a random UUID, e.g. 3f2a9c1b, so the codes and names of repeated
	 * fixtures differ with high likelihood.
	 */
	private static String code() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	/** A customer of a new category and area. */
	public static Customer customer(Employee creator) {
		// Each call makes its own root category and area (parent 0, use status 0) instead of
		// reusing existing ones.
		CustCategory category = new CustCategory();
		category.setCode(code());
		category.setName("测试分类");
		category.setParentId(0L);
		category.setUseStatus((short) 0);
		Area area = new Area();
		area.setCode(code());
		area.setName("测试地区");
		area.setParentId(0L);
		area.setUseStatus((short) 0);
		Customer customer = new Customer();
		// The id is set here from UUIDUtil.getLongId, as it is for contacts, chances, contracts,
		// tracks and subs; the reference data built alongside gets no id set here.
		customer.setId(UUIDUtil.getLongId());
		customer.setCode(code());
		customer.setName("客户" + code());
		customer.setCategory(category);
		customer.setArea(area);
		customer.setCreateEmp(creator);
		customer.setCreateTime(new Date());
		save(category, area, customer);
		return customer;
	}

	public static Contact contact(Customer customer, String email, String mobilePhone) {
		Contact contact = new Contact();
		contact.setId(UUIDUtil.getLongId());
		contact.setCode(code());
		contact.setName("联系人" + code());
		contact.setCustomer(customer);
		contact.setEmail(email);
		contact.setMobilePhone(mobilePhone);
		contact.setCreateTime(new Date());
		save(contact);
		return contact;
	}

	public static Currency currency() {
		Currency currency = new Currency();
		currency.setCode(code());
		currency.setName("人民币");
		currency.setUseStatus((short) 0);
		save(currency);
		return currency;
	}

	/**
	 * A new stage is made on each call even for a name already used; only the code is random.
	 */
	public static SalesStage salesStage(String name, double successChance) {
		SalesStage stage = new SalesStage();
		stage.setCode(code());
		stage.setName(name);
		stage.setSuccessChance(successChance);
		save(stage);
		return stage;
	}

	/** A sales chance of the customer, owned and created by emp. */
	public static SalesChance salesChance(Customer customer, Employee emp) {
		SalesChance chance = new SalesChance();
		chance.setId(UUIDUtil.getLongId());
		chance.setSubject("机会" + code());
		chance.setChanceDate(new Date());
		chance.setPlanFinishDate(new Date());
		// Every chance gets a new stage with a success chance of 20 and a new currency, each
		// committed before the chance itself.
		chance.setSalesStage(salesStage("初步接洽", 20));
		chance.setCurrency(currency());
		chance.setCustomer(customer);
		chance.setEmployee(emp);
		chance.setCreateEmp(emp);
		chance.setCreateTime(new Date());
		save(chance);
		return chance;
	}

	public static SalesActionType salesActionType(String name) {
		SalesActionType type = new SalesActionType();
		type.setCode(code());
		type.setName(name);
		save(type);
		return type;
	}

	public static FeedBackCategory feedBackCategory(String name) {
		FeedBackCategory category = new FeedBackCategory();
		category.setCode(code());
		category.setName(name);
		save(category);
		return category;
	}

	public static ServiceCategory serviceCategory(String name) {
		ServiceCategory category = new ServiceCategory();
		category.setCode(code());
		category.setName(name);
		save(category);
		return category;
	}

	public static ServiceType serviceType(String name) {
		ServiceType type = new ServiceType();
		type.setCode(code());
		type.setName(name);
		save(type);
		return type;
	}

	/** A contract of the customer in the given status, with one installment of each amount. */
	public static Contract contract(Customer buyer, Employee creator, short status, double... amounts) {
		Date now = new Date();
		SellCorp seller = new SellCorp();
		seller.setCorpCode(code());
		seller.setCorpName("卖方");
		seller.setUseStatus((short) 0);
		SettleType settleType = new SettleType();
		settleType.setCode(code());
		settleType.setName("现金");
		settleType.setUseStatus((short) 0);
		ContractCategory category = new ContractCategory();
		Contract contract = new Contract();
		// The id must exist before the track is built, because the track points back to the
		// contract through relaObjectId.
		contract.setId(UUIDUtil.getLongId());
		Track track = new Track();
		track.setId(UUIDUtil.getLongId());
		track.setCreateTime(now);
		track.setModifyTime(now);
		track.setCreateEmp(creator);
		track.setRelaObject("Contract");
		track.setRelaObjectId(contract.getId());
		track.setTrackStr("");
		track.setTrackTitle("合同审批");
		track.setTrackDesc("");
		track.setAdminTrackStr("");
		contract.setSubject("合同" + code());
		contract.setCode(code());
		contract.setBuyer(buyer);
		contract.setSeller(seller);
		contract.setCategory(category);
		contract.setCreateTime(now);
		contract.setCreateEmp(creator);
		contract.setSettleType(settleType);
		contract.setStatus(status);
		contract.setTrack(track);
		contract.setCurrency(currency());
		contract.setContractTotalCap("");
		// Subs are numbered from 1 in the order of the amounts, and each amount is added to the
		// contract total: amounts 100 and 50 give subs 1 and 2 and raise the total by 150; with no
		// amounts there are no subs.
		int orderNo = 1;
		for (double amount : amounts) {
			ContractSub sub = new ContractSub();
			sub.setId(UUIDUtil.getLongId());
			sub.setCollectDate(now);
			sub.setAmount(amount);
			sub.setContract(contract);
			sub.setOrderNo(orderNo++);
			contract.getContractSubs().add(sub);
			contract.setContractTotal(contract.getContractTotal() + amount);
		}
		// The subs are not passed to save; they are held only in the contract's subs collection.
		save(seller, settleType, category, track, contract);
		return contract;
	}
}
