package pt.bratevex.dif.rules;

import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;

/**
 * Stand-in for the framework's rules manager.
 */
public interface IRulesManager {

	/**
	 * The one instance of a rule group class that a bound IRulesRegistrator registered.
	 */
	AbstractRuleGroup getRuleGroupInstance(Class<? extends AbstractRuleGroup> ruleGroupClass) throws RuleGroupException;
}
