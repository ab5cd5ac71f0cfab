package unnamed;

/** Plans upload work; handed over as a provider of the planner. */
public interface WorkPlanner extends ValueProvider {
}
