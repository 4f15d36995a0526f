package pt.bratevex.dif.rules.objects.rules;

/**
 * Stand-in for the framework's base of rule groups, subclassed at run time by the rules manager.
 */
public abstract class AbstractRuleGroup {
}
