package models;

/** A manager's daily balance report: the same report keys as a distributor's. */
public class ManagerReport extends DistributorReport {
}
