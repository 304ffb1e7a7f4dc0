/*
 * Holds one EvaluationBinding per evaluator declared on the provider node and answers variable
 * queries across them. initEngines must run first: it creates each engine through the bean
 * factory, records aliases, titles and bounds for the declared outcome variables, and rejects
 * names claimed by more than one evaluator. A lookup finds the binding owning the first name
 * token, evaluates that engine's function, applies the bounds and then walks any remaining tokens
 * as sub-variables. Journal queries read the item journal's history for this provider node.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.EvaluationScope;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.VariableBounds;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Loads and manages the configured evaluation engines, implementing the {@link EvaluationProvider} and
 * {@link EvaluationContext} interfaces.
 */

public final class EvaluationProviderImpl extends BaseServiceProvider implements EvaluationContext, EvaluationProvider {
	/**
	 * Both collaborators must be non-null. The superclass is told that the service interface is
	 * EvaluationProvider.
	 */
	public EvaluationProviderImpl(SecondaryBeanFactory secondarybeanfactory, ItemJournal itemjournal) {
		super(EvaluationProvider.class);
		Validator.notNull(strings[11], secondarybeanfactory);
		Validator.notNull(strings[10], itemjournal);
		beanFactory = secondarybeanfactory;
		itemJournal = itemjournal;
	}

	/**
	 * Searches linearly in insertion order and returns the first binding that has a function under
	 * the name, or null if none has one.
	 */
	private EvaluationBinding findEngine(String s) {
		EvaluationBinding evaluationbinding = null;
		Iterator iterator = engines.iterator();
		do {
			if (!iterator.hasNext())
				break;
			EvaluationBinding evaluationbinding1 = (EvaluationBinding) iterator.next();
			if (evaluationbinding1.getFunction(s) != null) {
				evaluationbinding = evaluationbinding1;
				break;
			}
		} while (true);
		return evaluationbinding;
	}

	@Override
	public Variable findVariable(String s) {
		return resolveVariable(s, null);
	}

	@Override
	public Variable resolveVariable(String s, EvaluationScope evaluationscope) {
		checkInitialized();
		if (s == null)
			throw new IllegalArgumentException(strings[5]);
		StringTokenizer stringtokenizer = new StringTokenizer(s, "");
		String s1 = stringtokenizer.nextToken();
		EvaluationBinding evaluationbinding = findEngine(s1);
		if (evaluationbinding == null)
			throw new IllegalArgumentException(strings[6] + s);
		// The engine is evaluated on every lookup; nothing is cached in this class.
		Variable variable = evaluationbinding.getEngine()
				.evaluate(evaluationbinding.getFunction(s1), evaluationscope).copy(s1);
		VariableBounds variablebounds = evaluationbinding.getBounds(s1);
		// Bounds are applied only to the top-level variable, and before any sub-variable is
		// selected.
		if (variablebounds != null)
			variable = variablebounds.apply(variable);
		if (log.isDebugEnabled())
			log.debug(strings[7] + getNode().getName() + strings[8] + variable);
		// Each remaining token selects a sub-variable of the previous result. A missing step fails
		// with the same message as an unknown engine.
		while (stringtokenizer.hasMoreElements()) {
			variable = variable.getSubVariable(stringtokenizer.nextToken());
			if (variable == null)
				throw new IllegalArgumentException(strings[6] + s);
		}
		return variable;
	}

	@Override
	public Variable evaluate(String s, vue.exam.driver.control.providers.EvaluationContext context) {
		return resolveVariable(s, context);
	}

	@Override
	public Set<Variable> getVariables() {
		// The interrupted flag is read once on entry. If it is set, both loops stop after the
		// first aliasVariable call, so the result is empty.
		boolean flag = BaseEvaluationEngine.interrupted;
		checkInitialized();
		HashSet hashset = new HashSet();
		Iterator iterator = engines.iterator();
		do {
			if (!iterator.hasNext())
				break;
			EvaluationBinding evaluationbinding = (EvaluationBinding) iterator.next();
			Iterator iterator1 = evaluationbinding.getEngine().getOutputs().iterator();
			do {
				if (!iterator1.hasNext())
					break;
				Variable variable = evaluationbinding.aliasVariable((Variable) iterator1.next());
				if (flag)
					break;
				if (variable != null) {
					VariableBounds variablebounds = evaluationbinding.getBounds(variable.getName());
					Variable variable1 = (variablebounds == null) ? variable : variablebounds.apply(variable);
					log.debug(strings[7] + getNode().getName() + strings[9] + variable1);
					hashset.add(variable1);
				}
			} while (!flag);
		} while (!flag);
		return hashset;
	}

	@Override
	public Variable getVariable(String s) {
		// Delegates to findVariable
		return findVariable(s);
	}

	@Override
	public List<? extends Provider> findProviders(Class<? extends Provider> class1,
			ServiceProviderFilter serviceproviderfilter) {
		// Delegates to ProviderNode.getDescendantProviders
		return getNode().getDescendantProviders(class1, serviceproviderfilter);
	}

	@Override
	public List<EvaluationEngineType> getEngineTypes() {
		boolean flag = BaseEvaluationEngine.interrupted;
		checkInitialized();
		ArrayList arraylist = new ArrayList(engines.size());
		Iterator iterator = engines.iterator();
		do {
			if (!iterator.hasNext())
				break;
			EvaluationBinding evaluationbinding = (EvaluationBinding) iterator.next();
			if (flag)
				break;
			arraylist.add(evaluationbinding.getEngine().getEngineType());
		} while (!flag);
		return arraylist;
	}

	@Override
	public EntryStatus getSelection(ItemJournalEntry itemjournalentry) {
		return getNode().getProvider(SelectionProvider.class)
				.statusOf(itemjournalentry.getItem());
	}

	@Override
	public ItemJournalEntry[] getJournalEntries(boolean flag) {
		boolean flag1 = BaseEvaluationEngine.interrupted;
		ItemJournalEntry aitemjournalentry[] = itemJournal.getHistory().getEntries(getNode());
		if (flag)
			return aitemjournalentry;
		ArrayList arraylist = new ArrayList();
		ItemJournalEntry aitemjournalentry1[] = aitemjournalentry;
		int i = aitemjournalentry1.length;
		int j = 0;
		do {
			if (j >= i)
				break;
			if (flag1)
				return aitemjournalentry1;
			ItemJournalEntry itemjournalentry = aitemjournalentry1[j];
			if (itemjournalentry.getProviderNode() == getNode())
				arraylist.add(itemjournalentry);
			j++;
		} while (!flag1);
		return (ItemJournalEntry[]) arraylist.toArray(new ItemJournalEntry[arraylist.size()]);
	}

	@Override
	public Map<String, Object> getMetadata(ItemJournalEntry itemjournalentry) {
		// Delegates to MetadataStore.getMetadata
		return itemjournalentry.getProviderNode().getProvider(MetadataStore.class)
				.getAllMetadata(itemjournalentry.getItem().getId());
	}

	@Override
	public String getProviderName() {
		return getNode().getName();
	}

	@Override
	public ProviderNode getProvider() {
		return getNode();
	}

	@Override
	public String getAdaptiveId() {
		boolean flag = BaseEvaluationEngine.interrupted;
		String s = "";
		Iterator iterator = engines.iterator();
		do {
			if (!iterator.hasNext())
				break;
			EvaluationBinding evaluationbinding = (EvaluationBinding) iterator.next();
			if (evaluationbinding.getEngine().getEngineType().isAdaptive())
				return "";
		} while (!flag);
		return s;
	}

	@Override
	public Set<String> getVariableNames() {
		boolean flag = BaseEvaluationEngine.interrupted;
		checkInitialized();
		HashSet hashset = new HashSet();
		for (Iterator iterator = engines.iterator(); iterator.hasNext();) {
			EvaluationBinding evaluationbinding = (EvaluationBinding) iterator.next();
			if (flag)
				break;
			hashset.addAll(evaluationbinding.getNames());
		}

		return hashset;
	}

	@Override
	public String getVariableTitle(String s) {
		boolean flag = BaseEvaluationEngine.interrupted;
		checkInitialized();
		Validator.notNull(strings[0], s);
		String s1;
		for (Iterator iterator = engines.iterator(); iterator.hasNext();) {
			EvaluationBinding evaluationbinding = (EvaluationBinding) iterator.next();
			if ((s1 = evaluationbinding.getTitle(s)) != null)
				return s1;
			if (flag)
				break;
		}

		return null;
	}

	@Override
	public boolean hasVariable(String s) {
		checkInitialized();
		if (s == null)
			throw new IllegalArgumentException(strings[5]);
		if (s.contains(""))
			return findVariable(s) != null;
		else
			return findEngine(s) != null;
	}

	@Override
	protected void initEngines() {
		boolean flag = BaseEvaluationEngine.interrupted;
		ContentNode acontentnode[] = (ContentNode[]) (ContentNode[]) getNode().getNode()
				.getAttribute(AttributeKey.EVALUATOR);
		if (acontentnode != null && acontentnode.length != 0) {
			HashMap hashmap = new HashMap();
			ContentNode acontentnode1[] = acontentnode;
			int i = acontentnode1.length;
			for (int j = 0; j < i;) {
				ContentNode contentnode = acontentnode1[j];
				EvaluationEngine evaluationengine = (EvaluationEngine) beanFactory.create(
						((EvaluationEngineType) contentnode.getAttribute(AttributeKey.EVALUATION_ENGINE))
								.toString());
				// The engine is initialized with its node and this provider before its output
				// names are read.
				evaluationengine.initialize(contentnode, this);
				EvaluationBinding evaluationbinding = new EvaluationBinding(evaluationengine);
				ContentNode acontentnode2[] = (ContentNode[]) (ContentNode[]) contentnode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
				// Every evaluator must declare OUTCOME_VARIABLES; a null array raises
				// IllegalStateException.
				if (acontentnode2 == null)
					throw new IllegalStateException(strings[3]);
				Set set = evaluationengine.getOutputNames();
				// Two output-name sets are taken. set checks that each declared name is a real
				// output. hashset loses each declared name, so whatever remains afterwards gets an
				// identity alias below.
				Set hashset = evaluationengine.getOutputNames();
				ContentNode acontentnode3[] = acontentnode2;
				int k = acontentnode3.length;
				for (int l = 0; l < k; l++) {
					ContentNode contentnode2 = acontentnode3[l];
					String s = (String) contentnode2.getAttribute(AttributeKey.VARIABLE_NAME);
					String s1 = (String) contentnode2.getAttribute(AttributeKey.VARIABLE_ALIAS);
					String s2 = (String) contentnode2.getAttribute(AttributeKey.TITLE);
					String s3 = (String) contentnode2.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
					String s4 = (String) contentnode2.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
					VariableType variabletype = (VariableType) contentnode2.getAttribute(AttributeKey.VARIABLE_TYPE);
					hashset.remove(s);
					if (flag)
						break;
					// The alias defaults to the name itself. For example, a declared output
					// "score" with no alias is bound as "score" to "score".
					if (s1 == null)
						s1 = s;
					// Declaring a variable the engine does not output is a configuration error,
					// reported with the engine type and the alias.
					if (!set.contains(s)) {
						throw new IllegalStateException(strings[1] + evaluationengine.getEngineType() + strings[4] + s1);
					}
					evaluationbinding.addAlias(s, s1);
					evaluationbinding.addBounds(s, s1, new VariableBounds(variabletype, s3, s4));
					if (s2 != null)
						evaluationbinding.setTitle(s, s2);
				}

				// The binding's names are collected after aliasing. A name already claimed by an
				// earlier evaluator throws, so these names must be unique across evaluators. The
				// hashmap exists only for this check.
				for (Iterator iterator = evaluationbinding.getNames().iterator(); iterator
						.hasNext();) {
					String s5 = (String) iterator.next();
					boolean flag1 = hashmap.containsKey(s5);
					if (flag)
						break;
					if (flag1)
						throw new IllegalStateException(strings[2] + s5 + '\'');
					hashmap.put(s5, evaluationbinding);
					if (flag)
						break;
				}

				// Undeclared outputs receive identity aliases after the duplicate check has run.
				for (Iterator iterator1 = hashset.iterator(); iterator1.hasNext();) {
					String s6 = (String) iterator1.next();
					evaluationbinding.addAlias(s6, s6);
					if (flag)
						break;
				}

				// Bindings are appended in declaration order, which is the order findEngine,
				// getVariableTitle and the other loops search.
				engines.add(evaluationbinding);
				j++;
				if (flag)
					break;
			}

		}
	}

	private static final String EMPTY = "";
	private final SecondaryBeanFactory beanFactory;
	private final ItemJournal itemJournal;
	/**
	 * Filled only by initEngines. The ArrayList keeps insertion order, which lookups rely on for
	 * which binding wins.
	 */
	private final Collection<EvaluationBinding> engines = new ArrayList<>();
	private static final Category log;
	private static final String strings[];
	static {
		String as[] = new String[12];
		as[0] = decode("");
		as[1] = decode("");
		as[2] = decode("");
		as[3] = decode("");
		as[4] = decode("");
		as[5] = decode("");
		as[6] = decode("");
		as[7] = decode("");
		as[8] = decode("");
		as[9] = decode("");
		as[10] = decode("");
		as[11] = decode("");
		strings = as;
		// The log4j logger is named after this class; resolveVariable and getVariables write their
		// debug lines to it.
		log = Logger.getLogger(vue.exam.driver.control.providers.evaluation.EvaluationProviderImpl.class);
	}

	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int byte0;
			switch (i % 5) {
			case 0:
				byte0 = 76;
				break;

			case 1:
				byte0 = 51;
				break;

			case 2:
				byte0 = 117;
				break;

			case 3:
				byte0 = 110;
				break;

			default:
				byte0 = 67;
				break;
			}
			ac[i] = (char) (ac[i] ^ byte0);
		}
		return (new String(ac)).intern();
	}
}
