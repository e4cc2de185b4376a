/*
 * Simulates one cell of a square grid as an actor that is either a sovereign state (no parent) or
 * a province under a capital, holding resources, a cultural identity, optional nation membership,
 * alliance links and one Relation per neighbour in neighs. Resources are refreshed by updateRes or
 * updateCumulRes, spread over fronts by allocateRes or allocatePropRes, and then read by perceive
 * and by decide, which routes to decideCapital or decideProvince to set each Relation's act to C
 * or D. Each decision compares r.res with r.twin.res, the opponent's allocation on the same front,
 * so both sides must have allocated before either decides. Cultural methods spread identity and
 * nation membership through the four orthogonal cells found by getNeighbor.
 */
package ch.ethz.icr.growlab.model.geosim4;

import ch.ethz.icr.util.colormap.ColormapModel;
import ch.ethz.icr.util.colormap.LingreyColormapModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Actor {
  /**
   * Base harvest of one cell: the untaxed income in updateRes and the default starting res when
   * terrRes is on.
   */
  final double resUnit = 10;
  private final static ColormapModel colormapModel = new LingreyColormapModel(190, 60);
  
  /**
   * Fixed display colours; the first two use alpha 128, so they draw half transparent.
   */
  final Color warColor = new Color(255, 200, 0, 128);
  final Color mountainColor = new Color(153, 102, 0, 128);
  final Color rebellionColor = new Color(255, 40, 40);
  final Color campaignColor = new Color(210, 0, 0);
  final Color fightColor = new Color(200, 0, 0);

  /**
   * Null for a sovereign state; for a province it points to its capital, which is what isSov,
   * getGovt and isCompatriot test.
   */
  Actor parent;
  /**
   * Raw list of Relation objects; the first numPolNeighs entries are scanned as political
   * neighbours, and for a province entry 0 is the one relation used by decideProvince and
   * allocateResProvince.
   */
  LinkedList neighs;
  int id, x, y;
  /**
   * dist is the exponent in grad() and the argument to distLog, so it sets how much of a
   * province's value reaches the capital.
   */
  double dist, res;
  /**
   * getSize counts the capital itself, so a state with 3 provinces has size 4.
   */
  int numPolNeighs, numChildren;
  double sup, vict, distDrop, grad, damage, damageHist;
  /**
   * activated stays set after activeNeigh goes false and is cleared only by a dropActive draw in
   * the allocation methods.
   */
  boolean reached, active, activeNeigh, activated;
  /**
   * Front that decideCapital keeps attacking across steps while campaigns are on, until a
   * prDropCampaign draw or the front stops being a valid victim.
   */
  Relation campaignAgainst;
  Alliance all, counterAll;
  Actor mainThreat;
  int numThreatened;
  public boolean isDemocracy, pariah;
  int ideology;
  double demContext;
  Identity identity;
  public Nation nat;
  public War war;
  int shadow;
  Geosim4Model model;
  boolean founder, mountain;
  double altitude;
  boolean newlyIndep;
  double dem;

  public boolean rebelling;

  long rebellions, interactions;

  /**
   * offsets of the four orthogonal neighbors.
   */
  protected final int[][] offsets = new int[][]{
      {-1, 0}, {1, 0}, {0, -1}, {0, 1}
  };

  /**
   * sup and distDrop are drawn from normals whose SD is proportional to the mean, e.g. sup 2 with
   * supSD 0.1 gives SD 0.2; vict and grad are copied unchanged.
   */
  public Actor(int id, int x, int y, Geosim4Model model) {
    this.model = model;
    this.id = id;
    this.x = x;
    this.y = y;
    dist = 0;
    sup = model.normal(model.sup, model.sup * model.supSD);
    vict = model.vict;
    distDrop = model.normal(model.distDrop, model.distDrop * model.distDropSD);
    grad = model.distGrad;

    // With terrRes, a prHegemon draw starts the cell at 1000, a hundred times resUnit; without it,
    // res is drawn from normal(mRes, sRes).
    if (model.terrRes) {
      if (model.bern(model.prHegemon)) {
        res = 1000;
      } else
        res = resUnit;
    } else
      res = model.normal(model.mRes, model.sRes); // random model

    numChildren = 0;
    numPolNeighs = 0;
    parent = null;
    neighs = new LinkedList();
    campaignAgainst = null;
    all = null;
    counterAll = null;
    mainThreat = null;
    numThreatened = 0;
    isDemocracy = false;
    pariah = false;
    demContext = 0.0;
    ideology = 0;
    identity = null;
    nat = null;
    active = false;
    activeNeigh = false;
    activated = false;
    founder = false;
    mountain = false;
    altitude = 0.0;
    // A new actor counts as newly independent, so its first updateRes replaces res outright and
    // seeds oldRes evenly instead of blending with old values.
    newlyIndep = true;

    rebelling = false;
    rebellions = 0;
    interactions = 0;
  }

  public double getAltitude() { return altitude; }

  /**
   * pos 0 to 3 indexes offsets: x-1, x+1, y-1, y+1. The grid does not wrap, so a cell outside
   * worldSizeX by worldSizeY gives null; otherwise the object in model.space is mapped back to its
   * Actor.
   */
  Actor getNeighbor(int pos) {
    int xx = x + offsets[pos][0];
    int yy = y + offsets[pos][1];

    if (xx >= 0 && xx < ((Integer)model.lab.worldSizeX.getValue(model)).intValue()&& yy >= 0 && yy < ((Integer)model.lab.worldSizeY.getValue(model)).intValue()) {
      return (Actor)model.mapping.getElement(model.space.getElementAt(xx, yy));
    }

    return null;
  }

  /**
   * Cells in the state: its provinces plus the capital itself.
   */
  int getSize() {
    return numChildren + 1;
  }

  public boolean isSov() { return parent == null; }
  boolean isAtom() { return parent == null && numChildren == 0; }
  boolean isCompound() { return numChildren > 0; }
  boolean isSibling(Actor a) { return parent != null && parent == a.parent; }
  /**
   * True for the same state: itself, a sibling under the same capital, its capital or one of its
   * provinces; provinces of two different capitals never match.
   */
  boolean isCompatriot(Actor a) {
    return this == a || isSibling(a) || parent == a || a.parent == this;
  }
  public boolean isForeigner(Actor a) { return !isCompatriot(a); }

  /**
   * With twoLevelAction every relation counts, including child ones; otherwise only the leading
   * political ones do.
   */
  public int numNeighs() {
    if (model.twoLevelAction)
      return neighs.size();
    else
      return numPolNeighs;
  }

  /**
   * Scans only the political prefix of neighs, so a child relation with a is never found and false
   * is returned.
   */
  boolean isPolNeighWith(Actor a) {
    for (int i = 0; i < numPolNeighs; i++) {
      Relation r = (Relation)neighs.get(i);
      if (r.other == a)
        return r.pol;
    }
    return false;
  }

  /**
   * True only for the four orthogonal cells; a diagonal cell or the same cell gives false.
   */
  boolean isTerrNeighWith(Actor a) {
    return ((x == a.x && y == a.y - 1) || (x == a.x && y == a.y + 1)
    || (x == a.x - 1 && y == a.y) || (x == a.x + 1 && y == a.y));
  }

  /**
   * True when any of this cell's four grid neighbours belongs to a's state; the loop stops at the
   * first hit, and off-grid positions are skipped.
   */
  boolean isUnitAdjacentTo(Actor a) {
    boolean adjacent = false;
    for (int i = 0; i < 4 && !adjacent; i++) {
      Actor neighbor = getNeighbor(i);
      if (neighbor != null)
        adjacent = neighbor.isCompatriot(a);
    }
    return adjacent;
  }

  /**
   * Extends the unit test to the whole state: the capital cell first, then each province reached
   * through a child relation, stopping at the first adjacent one.
   */
  boolean isStateAdjacentTo(Actor a) {
    boolean adjacent = isUnitAdjacentTo(a);
    if (!adjacent) {
      ListIterator lit = neighs.listIterator();
      for (int i = 0; lit.hasNext() && !adjacent; i++) {
        Relation r = (Relation)lit.next();
        if (r.child)
          adjacent = r.other.isUnitAdjacentTo(a);
      }
    }
    return adjacent;
  }

  /**
   * Euclidean grid distance, e.g. cells (0,0) and (3,4) are 5 apart.
   */
  double distanceFrom(Actor a) {
    return Math.sqrt ((x - a.x)*(x - a.x) + (y - a.y)*(y - a.y));
  }

  /**
   * distGrad 1 means no decay; otherwise this actor's own grad is raised to dist, e.g. grad 0.9 at
   * dist 2 gives 0.81.
   */
  double grad() {
    if (model.distGrad == 1)
      return 1;
    else
      return Math.pow(grad, dist);
  }

  /**
   * Distance 0, the capital itself, keeps full weight; otherwise distOffset is blended with the
   * logistic value, e.g. distOffset 0.2 and a logistic of 0.5 give 0.2 + 0.8*0.5 = 0.6.
   */
  double distLog(double d) {
    if (d == 0)
      return 1;
    else
      return model.distOffset + (1-model.distOffset)*model.logistic(distDrop,d, model.distSlope);
  }

  /**
   * Provinces and distGrad 1 get no discount; distGrad 0 selects the logistic form, any other
   * value the power decay, both read from a's dist.
   */
  double resDiscount(Actor a) {

    if (model.distGrad == 1 || !isSov())
      return 1;
    else if (model.distGrad == 0)
      return distLog(a.dist);
    else
      return a.grad();
  }

  public Actor getGovt() {
    return (isSov())? this : parent;
  }

  /**
   * Linear search by partner; returns the first match or null.
   */
  Relation getRelWith(Actor a, LinkedList list) {
    ListIterator lit = list.listIterator();
    while (lit.hasNext()) {
      Relation r = (Relation)lit.next();
      if (r.other == a)
        return r;
    }
    return null;
  }

  boolean isAlignedAgainst(Actor a) {
    if (all == null)
      return false;
    else {
      if (all.threat == a)
        return true;
      else
        return false;
    }
  }


  /**
   * One minus the mean identity distance to the cells that exist, so a corner cell averages over
   * two neighbours; every such neighbour needs a non-null identity.
   */
  public double culturalSimilarity() {
    double sum = 0.0;
    int count = 0;
    for (int i = 0; i < 4; i++) {
      Actor a = getNeighbor(i);
      if (a != null) {
        double cultDist = identity.distanceTo(a.identity);
        sum += cultDist;
        count++;
      }
    }
    return 1.0 - sum / count;
  }

  /**
   * A missing actor counts as fully dissimilar.
   */
  public double culturalSimilarity(Actor a) {
    if (a != null) {
      double cultDist = identity.distanceTo(a.identity);
      return 1 - cultDist;
    } else
      return 0.0;
  }

  /**
   * Two actors without a nation are not conationals, so null never matches null.
   */
  boolean isConationalWith(Actor a) {
    if (nat == null || a.nat == null) {
      return false;
    } else {
      return nat == a.nat;
    }
  }

  
  /**
   * Looks only at provinces, not at the capital cell itself.
   */
  public boolean isOppressingNat(Nation n) {
    boolean result = false;
    ListIterator lit = neighs.listIterator();
    while (!result && lit.hasNext()) {
      Relation r = (Relation)lit.next();
      if (r.child && r.other.nat == n)
        result = true;
    }
    return result;
  }
  

  /**
   * Counts the capital cell and each province that belong to any nation.
   */
  public int numNationals() {
    int result = 0;
    if (nat != null)
      result++;
    ListIterator lit = neighs.listIterator();
    while (lit.hasNext()) {
      Relation r = (Relation)lit.next();
      if (r.child && r.other.nat != null)
        result++;
    }
    return result;
  }

  /**
   * Compares references, so passing null counts cells with no nation.
   */
  public int numMembersOf(Nation n) {
    int result = 0;
    if (nat == n)
      result++;
    ListIterator lit = neighs.listIterator();
    while (lit.hasNext()) {
      Relation r = (Relation)lit.next();
      if (r.child && r.other.nat == n)
        result++;
    }
    return result;
  }

  /**
   * One minus the largest nation's share of national cells, e.g. 4 national cells split 3 and 1
   * give 1 - 3/4 = 0.25; no national cells give 0.
   */
  public double natDispersion() {
    int largestSize = 0;
    int numNat = numNationals();
    if (numNat == 0)
      return 0;
    else {
      ListIterator lit = Nation.list.listIterator();
      while (lit.hasNext()) {
        Nation n = (Nation)lit.next();
        int size = numMembersOf(n);
        if (size > largestSize)
          largestSize = size;
      }
      return 1 - (double)largestSize / numNat;
    }
  }

  /**
   * One minus the sum of squared nation shares, e.g. shares 3/4 and 1/4 give 1 - (0.5625 + 0.0625)
   * = 0.375; nations with no members here are skipped.
   */
  public double calcELF() {
    int numNat = numNationals();

    if (numNat == 0) return 0;
    else {
      double result = 0.0;
      ListIterator lit = Nation.list.listIterator();
      while (lit.hasNext()) {
        Nation n = (Nation)lit.next();
        int size = numMembersOf(n);
        if (size > 0)
          result = result + Math.pow((double)size / numNat,2);
      }
      return 1 - result;
    }
  }

   /**
    * Seeds only neighbours that still have no identity, with a clone built from 1-drift; with
    * geographic weights the chance is 1/(1+altitude), so altitude 0 always accepts and altitude 1
    * accepts half the time.
    */
   public void influence(double drift) {
    boolean geogWeights = true;

    if (model.suppressCulturalGeography)
      geogWeights = false;

    for (int i = 0; i < 4; i++) {
      Actor neigh = getNeighbor(i);
      if (neigh != null)
        if (neigh.identity == null)
          if (!geogWeights || model.bern2(1/(1+neigh.altitude))) {
            neigh.identity = identity.createClone(1-drift);
          }
    }
  }
  

  
  //assimilate the identity of the provinces
  public void assimilate() {
    // Only provinces outside any nation are assimilated. With geographic weights, probAssimil is
    // scaled by resDiscount, so distant provinces assimilate less, e.g. probAssimil 0.1 and a
    // discount of 0.5 give 0.05.
    boolean geogWeights = true;

    if (model.suppressCulturalGeography)
      geogWeights = false;
      
    ListIterator lit = neighs.listIterator();
    while (lit.hasNext()) {
      Relation r = (Relation)lit.next();
      if (r.child) {
        if (r.other.nat == null) {
          if (geogWeights) {
            if (model.bern2(resDiscount(r.other) * model.probAssimil))
              r.other.identity.assimilate(identity);
          } else
            if (model.bern2(model.probAssimil)) {
              r.other.identity.assimilate(identity);
            }
        }
      }
    }
  }

  //assimilate the identity of a random neighboring cell
  public void localAssimilation() {
    // Picks one of four directions uniformly; an off-grid pick does nothing, so edge cells
    // assimilate less often.
    if (model.bern2(model.probAssimil)) {
      int index = model.uniformDistr2.nextIntFromTo(0, 3);
      Actor neighbor = getNeighbor(index);
      if (neighbor != null)
        neighbor.identity.assimilate(identity);
    }
  }

  /**
   * Nothing happens when createNatIdentity or Nation.create returns null.
   */
  private void createNewNation() {
    Identity natIdentity = identity.createNatIdentity(model.probTrait);
    if (natIdentity != null) {
      Nation newNation = Nation.create(natIdentity);
      if (newNation != null)
	newNation.addMember(this);
    }
  }

  private void joinNation() {
    Nation candidateNation = Nation.joinableNation(identity);
    if (candidateNation != null)
      candidateNation.addMember(this);
  }

  /**
   * Called only when nat is non-null. One random neighbour is tried; it joins only if it has no
   * nation, passes the 1/(altitude+1) draw when weights are on, and its identity fits the
   * nation's.
   */
  private void recruitToNation() {
    boolean geogWeights = true;
    if (model.suppressCulturalGeography)
      geogWeights = false;
    Actor convertee = getNeighbor(model.uniformDistr2.nextIntFromTo(0, 3));
    if (convertee != null)
      if (convertee.nat == null)
        if (!geogWeights || model.bern2(1/(convertee.altitude + 1)))
          if (convertee.identity.fit(nat.identity))
            nat.addMember(convertee);
  }

  //mobilize nationalist partisans
  void mobilizeNat() {
    // && binds before ||, so a compound capital gets a prCapitalCreateNation draw and then a
    // prProvinceCreateNation draw, while other cells get only the second; joining is tried only
    // when neither succeeds.
    if (nat == null) {

      if (isCompound() && model.bern2(model.prCapitalCreateNation)
          || model.bern2(model.prProvinceCreateNation))
        createNewNation();
      else 
        if (model.bern2(model.prJoinNation))
          joinNation();
    } else if (model.bern2(model.prRecruitToNation))
      recruitToNation();
  }

  /**
   * Copies the reference to a random compatriot member's Identity, so both cells share one object
   * afterwards; this expects nat non-null and at least one member in this state.
   */
  void cleanseIdentity(Actor a) {
    ArrayList cleansers = new ArrayList();
    ListIterator lit = nat.members.listIterator();
    while (lit.hasNext()) {
      Actor m = (Actor)lit.next();
      if (m.isCompatriot(this))
        cleansers.add(m);
    }
    Actor cleanser = (Actor)cleansers.get(model.uniformDistr2.nextIntFromTo(0, cleansers.size()-1));
    a.identity = cleanser.identity;
  }

  /**
   * Harvest starts with the capital's own resUnit. Each province pays a distance-scaled tax only
   * if its side of the relation cooperates, e.g. taxRate 0.5 with grad 0.9 at dist 1 gives tax
   * 0.45, so the province keeps 5.5 and the capital gains 4.5. The local damage shadows the field
   * and sums dres over political fronts.
   */
  void updateRes() {
    double harvest = resUnit, tax = model.taxRate, damage = 0;
    Relation r;
    ListIterator lit = neighs.listIterator();
    
    //calculate collective harvest and damage
    for (int i = 0; i < neighs.size(); i++) {
      r = (Relation)lit.next();
      if (r.child) {
        if (model.distGrad == 0)
          tax = distLog(r.other.dist) * model.taxRate;
        else
          tax = r.other.grad() * model.taxRate;
        if (r.twin.act == Geosim4Model.C) {
          r.other.res = (1-tax) * resUnit;
          harvest += tax * resUnit;
        } else
          r.other.res = resUnit;
        // Noise is relative to the province's value, so a share of zero stays at mean zero.
        r.other.res = model.normal(r.other.res, model.resSD * r.other.res);
	if (model.twoLevelAction)
	  r.twin.oldRes = r.other.res;
      } else if (r.pol) {
        damage += r.dres;
	if (model.propRes) {
	  // A newly independent state has no previous allocation, so oldRes is seeded by splitting res
	  // evenly, e.g. res 30 over 3 fronts gives 10 each.
	  if (!newlyIndep)
	    r.oldRes = r.res;
	  else
	    if (numPolNeighs != 0)
	      r.oldRes = res / numPolNeighs;
	    else
	      r.oldRes = res;
	}
      }
    }

    double dRes;
    
    if (isDemocracy)
      dRes = model.demBias * harvest - damage;
    else
      dRes = harvest - damage;
    // The first update replaces res; later ones move res a resChange fraction toward the new
    // value, e.g. resChange 0.2, new 50, old 100 gives 90 before noise.
    if (newlyIndep)
      res = model.normal(dRes, dRes * model.distDropSD);
    else
      res = model.resChange * model.normal(dRes, dRes * model.distDropSD) + (1 - model.resChange) * res;
    res = model.normal(res, model.resSD * res);
    // Noise can push res below zero, so it is clamped.
    if (res < 0) res = 0;
    
    if (newlyIndep)
      newlyIndep = false;
  }

  /**
   * Accumulating variant: the capital gets taxRate times its own harvest draw, each province adds
   * its untaxed share to its own res, and res then grows by harvest plus the summed dres, clamped
   * at zero.
   */
  void updateCumulRes() {
    double harvest = model.taxRate * model.normal(model.mHarvest, model.sHarvest);
    double tax = model.taxRate,
	damage = 0,
	provHarvest = 0;
    Relation r;
    ListIterator lit = neighs.listIterator();

    for (int i = 0; i < neighs.size(); i++) {
      r = (Relation)lit.next();
      if (r.child) {
	if (model.distGrad == 0)
	  tax = distLog(r.other.dist) * model.taxRate;
	else
	  tax = r.other.grad() * model.taxRate;
	provHarvest = model.normal(model.mHarvest, model.sHarvest);
	r.other.res = r.other.res + (1-tax) * provHarvest;
	harvest += tax * provHarvest;
	} else if (r.pol)
	  damage += r.dres;
    }
    res = res +  harvest + damage;
    if (res < 0)
      res = 0;
  }

  /**
   * Fraction of the first numNeighs partners that are democracies, e.g. 1 of 4 gives 0.25; -9
   * marks an actor with no neighbours.
   */
  void calcDemContext() {
    int num = 0;
    Relation r;
    ListIterator lit = neighs.listIterator();
    int n = numNeighs();
    if (n == 0)
      demContext = -9;
    else {
      for (int i = 0; i < n; i++) {
        r = (Relation)lit.next();
        if (r.other.isDemocracy)
          num++;
      }
      demContext = (double)num / n;
    }
  }

  /**
   * Weights by partner resources instead, e.g. a democratic neighbour with 10 and another with 30
   * give 0.25; no neighbours give 1/2. The local res shadows the field.
   */
  void calcDemWeightedContext() {
    int num = 0;
    double res = 0, demRes = 0;
    Relation r;
    ListIterator lit = neighs.listIterator();
    int n = numNeighs();
    if (n == 0)
      demContext = (double)1/2;
    else {
      for (int i = 0; i < n; i++) {
        r = (Relation)lit.next();
        res += r.other.res;
        if (r.other.isDemocracy)
          demRes += r.other.res;
      }
      demContext = demRes / res;
    }
  }

  /**
   * Mixes a linear term 0.2x with model.logistic(x, 0.6, 5), which supplies the remaining weight.
   */
  double sCurve(double x) {
    return 0.2*x + (1-0.2*x)*model.logistic(x, 0.6, 5);
  }

  //demilitarize fronts with democracies
  void pacifyDemFronts() {
    // Resets both the relation and its twin, so neither side keeps its current action on that
    // front.
    Relation r;
    ListIterator lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (r.other.isDemocracy) {
        r.resetAction();
        r.twin.resetAction();
      }
    }
  }
  
  /**
   * Both chances have a floor of 0.00001. Coups grow more likely as fewer neighbours are
   * democratic, through 1 - demContext; democratization grows with demContext. A new democracy
   * pacifies fronts with democracies and loses pariah status.
   */
  void regimeChange() {
    if (isDemocracy) {
      if (model.bern(0.00001 + model.prCoup * sCurve(1 - demContext))) {
        isDemocracy = false;
        System.out.print("Coup ");
      }
    }
    else 
      if (model.bern(0.00001 + model.prDemocratize * sCurve(demContext))) {
        isDemocracy = true;
        pacifyDemFronts();
        pariah = false;
        System.out.print("Dem ");
      }
  }

  /**
   * Trust on each political front is minus the opponent's allocation over one's own, e.g. own 10
   * against 30 gives -3; a non-positive own allocation uses minus the opponent's allocation alone.
   * Democratic pairs are skipped when model.democracy is on. minTrust starts at 0, so only a front
   * below minThreat becomes mainThreat and raises that actor's numThreatened.
   */
  public void perceive() {
    Actor threat = null;
    ArrayList victims = null;
    Relation r;
    double trust, minTrust = 0;
    ListIterator lit = neighs.listIterator();
    for (int i = 0; i < numPolNeighs; i++) {
      r = (Relation)lit.next();
      if (r.pol)
        if (!(model.democracy && r.owner.isDemocracy && r.other.isDemocracy)) {
          if (r.res <= 0)
            trust = -r.twin.res;
          else
            trust = -r.twin.res/r.res;
          if (trust < minTrust) {
            threat = r.other;
            minTrust = trust;
          }
        }
    }
    if (minTrust < model.minThreat) {
      mainThreat = threat;
      threat.numThreatened++;
    }
    else
      mainThreat = null;
  }
  
  /**
   * res is split into a fixed part shared equally by numNeighs fronts and a mobile part mobil*res.
   * The first pass marks activity and sums in counterRes the res of partners on fighting fronts,
   * meaning own D against a non-conational or their D.
   */
  void allocateRes() {
    double counterRes = 0,
        mobilRes = model.mobil * res,
        fixedRes = 0;
    Relation r;
    double n = numNeighs();
    if (n != 0) fixedRes = (res - mobilRes)/n;
    activeNeigh = this.active;
    ListIterator lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (r.other.active)
        activeNeigh = true;
      if ((!this.isConationalWith(r.other) && r.history[Relation.SELF] == Geosim4Model.D) || r.history[Relation.OTHER] == Geosim4Model.D) {
        activeNeigh = true;
        if (!(model.democracy && isDemocracy && r.other.isDemocracy))
          counterRes += r.other.res;
      }
    }
    // activated latches on and decays only through a dropActive draw.
    if (activeNeigh)
      activated = true;
    else if (activated && model.bern(model.dropActive)) {
      activated = false;
    }
      
    // Conationals get 0. With no fight anywhere, each front gets fixedRes plus all of mobilRes.
    // Otherwise, e.g. res 100, mobil 0.4 and 2 fronts give fixed 30 and mobile 40: a fighting
    // front against 20 with counterRes 20 gets 70, a quiet front against 20 gets 30 + 20/40*40 =
    // 50. Democratic pairs keep their previous r.res.
    lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (!(model.democracy && isDemocracy && r.other.isDemocracy))
        if (this.isConationalWith(r.other))
          r.res = 0;
        else
          if (counterRes == 0) {
            r.res = fixedRes + mobilRes;
          }
        else 
          if (r.history[Relation.SELF] != Geosim4Model.D && r.history[Relation.OTHER] != Geosim4Model.D) {
            r.res = fixedRes + r.other.res/(counterRes + r.other.res) * mobilRes;
	  } else {
            r.res = fixedRes + r.other.res/(counterRes) * mobilRes;
	  }
    }
  }

  /**
   * Same scheme, but the weights use twin.oldRes, the opponent's previous allocation on this front
   * set in updateRes, and the fixed share is divided only among non-democratic-pair fronts;
   * conational fronts are not zeroed here.
   */
  void allocatePropRes() {
    double counterRes = 0,
        mobilRes = model.mobil * res,
        fixedRes = 0;
	
    int numFronts = 0;
    Relation r;
    activeNeigh = this.active;
    ListIterator lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (!(model.democracy && isDemocracy && r.other.isDemocracy)) {
        numFronts++;
      }
      if (r.other.active)
        activeNeigh = true;
      if ((!this.isConationalWith(r.other) && r.history[Relation.SELF] == Geosim4Model.D)
          || r.history[Relation.OTHER] == Geosim4Model.D) {
        activeNeigh = true;
        if (!(model.democracy && isDemocracy && r.other.isDemocracy))
          counterRes += r.twin.oldRes;
      }
    }

    if (activeNeigh)
      activated = true;
    else if (activated && model.bern(model.dropActive)) {
      activated = false;
    }
    if (numFronts != 0) fixedRes = (res - mobilRes)/numFronts;
    lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (!(model.democracy && isDemocracy && r.other.isDemocracy))
        if (counterRes == 0)
          r.res = fixedRes + mobilRes;
        else
          if (r.history[Relation.SELF] != Geosim4Model.D && r.history[Relation.OTHER] != Geosim4Model.D) {
            r.res = fixedRes + r.twin.oldRes/(counterRes + r.twin.oldRes) * mobilRes;
          }
          else
            r.res = fixedRes + r.twin.oldRes/counterRes * mobilRes;
    }
  }

  /**
   * A province puts all its resources on its single relation at index 0.
   */
  void allocateResProvince() {
    Relation r = (Relation)neighs.get(0);
    r.res = res;
  }

  //get attack target
  void selectTarget(Relation r) {
    // A partner with no provinces is its own target. Otherwise the candidates are the partner's
    // capital cell and provinces that touch this state; with nationalist irredentism, conational
    // provinces are preferred. The list is expected to be non-empty, since only neighbours are
    // attacked.
    if (r.other.numChildren == 0)
      r.target = r.other;
    else {
      ArrayList candidates = new ArrayList();
      ArrayList irredenta = new ArrayList();
      if (r.other.isUnitAdjacentTo(this))
        candidates.add(r.other);
      Relation neigh;
      ListIterator lit = r.other.neighs.listIterator();
      for (int i = 0; i < r.other.neighs.size(); i++) {
        neigh = (Relation)lit.next();
        if (neigh.child && neigh.other.isUnitAdjacentTo(this)) {
          if (model.nationalistPeriod && model.irredentism && isConationalWith(neigh.other))
            irredenta.add(neigh.other);
          else
            candidates.add(neigh.other);
        }
      }
      if (irredenta.size() > 0)
        r.target = (Actor)irredenta.get(model.uniformDistr2.nextIntFromTo(0, irredenta.size() - 1));
      else
        r.target = (Actor)candidates.get(model.uniformDistr.nextIntFromTo(0, candidates.size() - 1));
    }
  }

  /**
   * An atom, or a province under two-level action, fights itself; otherwise a random cell of this
   * state bordering the target is the agent. This reads r.target, so selectTarget must run first.
   */
  private void selectAgent(Relation r) {
    if (isAtom() || (model.twoLevelAction && !isSov()))
      r.agent = this;
    else {
      ArrayList candidates = new ArrayList();
      for (int i = 0; i < 4; i++) {
        Actor a = r.target.getNeighbor(i);
        if (a != null)
          if (a.isCompatriot(this))
            candidates.add(a);
      }
      r.agent = (Actor)candidates.get(model.uniformDistr.nextIntFromTo(0, candidates.size() - 1));
    }
  }

  //get attack path
  void selectPath(Relation r) {
    // Conflicts involving a province are fought by the province cell itself on either side; only
    // two sovereigns go through target and agent selection, in that order.
    if (!isSov()) {
      r.agent = this;
      r.target = this;
    }
    else if (!r.other.isSov()) {
      r.agent = r.other;
      r.target = r.other;
    } else {
      selectTarget(r);
      selectAgent(r);
    }
  } 

  /**
   * Applies only to a front still at C. A democracy against a pariah, or a pariah of the opposite
   * ideology (one is the negative of the other), triggers a prOblig draw; otherwise an alliance
   * with oblig set triggers one against its threat.
   */
  void execAllOblig(Relation r) {
    if (r.act == Geosim4Model.C) {
      if ((this.isDemocracy && r.other.pariah)
          || (model.ideology && r.other.pariah && this.ideology == -r.other.ideology)) {
        if (model.bern(model.prOblig)) {
          selectPath(r);
          r.act = Geosim4Model.D;
        }
      }
      else if (all != null && r.other == all.threat)
        if (all.oblig && model.bern(model.prOblig)) {
          selectPath(r);
          r.act = Geosim4Model.D;
        }
    }      
  }
    
  void execNatOblig(Relation r) {
    if (r.act == Geosim4Model.C)
      r.act = Geosim4Model.D;
  }
  
  /**
   * Own allocation, discounted by the distance to the agent, over the opponent's allocation. In
   * irredentist mode, conational provinces of the enemy that are fighting or pass a prOblig draw
   * add their twin allocations and are recorded as rebels. An alliance moves the opponent a
   * contrib fraction toward counterAll.res, e.g. 20 toward 60 with contrib 0.5 gives 40; a
   * non-positive opponent gives infinity.
   */
  double powerRatioCapital(Relation r, ArrayList rebels, boolean irredentistLogic) {
    double ownRes = r.res;
    if (model.distRes)
      ownRes = resDiscount(r.agent) * ownRes;

    if (irredentistLogic) {
      Iterator iterator = r.other.neighs.iterator();
      Relation rel;
      while (iterator.hasNext()) {
        rel = (Relation)iterator.next();
        if (rel.child && isConationalWith(rel.other)) {
          if (rel.areFighting()
            || model.bern2(model.prOblig)) {
            ownRes += rel.twin.res;
            rebels.add(rel.twin);
            }
        }
      }
    }
    double otherRes = r.twin.res;
    if (model.distRes)
      otherRes = r.other.resDiscount(r.target) * otherRes;
    if (model.alliances && r.other.isAlignedAgainst(this))
      otherRes = otherRes + model.contrib * (counterAll.res - otherRes);
    if (otherRes <= 0) return Double.POSITIVE_INFINITY;
    else return ownRes / otherRes;
  }

  /**
   * The attack is a Bernoulli draw on the logistic of the power ratio, with threshold sup, or
   * supDomestic against a province; only a successful attack sets newNatOblig on the collected
   * rebel relations.
   */
  boolean capitalIsStronger(Relation r, boolean irredentistLogic) {
    ArrayList rebels = new ArrayList();
    double sup = model.sup;
    if (!r.other.isSov())
      sup = model.supDomestic;
    boolean attack = model.bern(model.logistic(powerRatioCapital(r,rebels, irredentistLogic), sup, model.supC));
    
    if (attack) {
      Iterator iterator = rebels.iterator();
      Relation rel;
      while (iterator.hasNext()) {
        rel = (Relation)iterator.next();
        rel.newNatOblig = true;
      }
    }
    return attack;
  }
  
  /**
   * Only meaningful for provinces, since it reads parent.neighs. A national province collects
   * conational siblings and, with irredentism, conational political neighbours of its capital. Its
   * own relation is recorded as a rebel without adding to ownRes. A political helper not yet
   * fighting first gets a path so its agent can be discounted.
   */
  double powerRatioProvince(Relation relation, ArrayList rebels) {
    double ownRes = relation.res;
    Relation r;

    if (model.nationalistPeriod && nat != null) {
      Iterator iterator = parent.neighs.iterator(); 
      while (iterator.hasNext()) {
	r = (Relation)iterator.next();
	if (r.child || ((model.irredentism && r.pol)))
	  if (isConationalWith(r.other))
	    if (r.areFighting() || r.other == this || model.bern2(model.prOblig)) {
	      if (r.other != this) {
		double contributedRes = r.twin.res;
		if (r.pol) {
		  if (!r.areFighting()) r.other.selectPath(r.twin);
		  if (model.distRes)
		    contributedRes = r.other.resDiscount(r.twin.agent) * contributedRes;
		}
		ownRes += contributedRes;
	      }
	      rebels.add(r.twin);
	      if (model.irredentism && r.pol) {
	      }
	    }
      }
    }
    // The capital's allocation is discounted by its distance to this province.
    double otherRes = relation.twin.res;

    if (model.distRes)
      otherRes = relation.other.resDiscount(this) * otherRes;
    if (otherRes <= 0) return Double.POSITIVE_INFINITY;
    else return ownRes / otherRes;
  }

  /**
   * Same draw as capitalIsStronger, always using supDomestic as the threshold.
   */
  boolean provinceIsStronger(Relation r) {
    ArrayList rebels = new ArrayList();
    boolean attack = model.bern(model.logistic(powerRatioProvince(r,rebels), model.supDomestic, model.supC));
    if (attack) {
      Iterator iterator = rebels.iterator();
      Relation rel;
      while (iterator.hasNext()) {
        rel = (Relation)iterator.next();
	rel.newNatOblig = true;
      }
    }
    return attack;
  }
  
  /**
   * Picks the political conational neighbour with the most res among those at least as strong as
   * this; ties keep the first found. The claim and path are set on the neighbour's side, so the
   * stronger state moves against this one.
   */
  void planNatUnification() {
    Relation r, strongestRel = null;
    double maxPower = 0;
    ListIterator lit = neighs.listIterator();
    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      if (r.pol)
        if (isConationalWith(r.other))
          if (r.other.res > maxPower && r.other.res >= res) {
            strongestRel = r;
            maxPower = r.other.res;
          }
    }
    if (strongestRel != null) {
      model.claimEvent = true;
      strongestRel.twin.claim = true;
      strongestRel.other.selectPath(strongestRel.twin);
    }
  }
  
  /**
   * Order: drop a campaign, decide whether to try an attack, then set each front by reciprocity
   * (copy the partner's last act, keep one's own last D), apply obligations, and gather victims; a
   * fresh attack is made only when none is running or a prTwoFront draw allows a second front.
   */
  void decideCapital() {
    Relation r;
    boolean irredentistLogic = false;
    int attacks = 0;
    
    if (model.campaigns && campaignAgainst != null)
      if (model.bern(model.prDropCampaign))
        campaignAgainst = null;

    boolean tryAttack = model.bern(model.prAttack) || (model.activeNeighs && activated) || (model.campaigns && campaignAgainst != null);
    if (!model.interstateWars)
      tryAttack = false;
    if (tryAttack && model.nationalistPeriod && model.irredentism && this.nat != null) {
      irredentistLogic = model.bern2(model.prIrredentism);
    }

    ArrayList victims = null;
    if (tryAttack)
      victims = new ArrayList();
    ListIterator lit = neighs.listIterator();

    for (int i = 0; i < numNeighs(); i++) {
      r = (Relation)lit.next();
      r.act = r.history[Relation.OTHER];

      if (r.history[Relation.SELF] == Geosim4Model.D)
        r.act = Geosim4Model.D;
      else {
        if (model.alliances || model.collSec > 0 || model.ideology)
          execAllOblig(r);
      
        if (model.interstateWars && model.irredentism)
          if (r.natOblig) {
            execNatOblig(r); 
          }
      }

      if (r.act == Geosim4Model.D)
        attacks++;

      if (tryAttack) {
        // attacks counts only fronts seen so far, so with prTwoFront 0 fronts after the first D
        // are not added as victims.
        if (!r.child && (model.prTwoFront > 0 || attacks == 0)) {
          if (!(model.nationalistPeriod && isConationalWith(r.other))) {
            if (irredentistLogic) {
              if (r.other.isOppressingNat(nat)) {
                victims.add(r);
              }
            } else
              victims.add(r);
          }
        }
      }
    }

    // A campaign target that is no longer a victim is dropped so the random choice takes over.
    if (model.campaigns && tryAttack && campaignAgainst != null)
      if (!victims.contains(campaignAgainst))
        campaignAgainst = null;

    if (tryAttack && (attacks == 0 || model.bern(model.prTwoFront))) {

      if (model.campaigns && campaignAgainst != null) {
        r = campaignAgainst;
        selectPath(r);
      }
      else if (victims.size() > 0) {
        r = (Relation)victims.get(model.uniformDistr.nextIntFromTo(0, victims.size() - 1));
        selectPath(r);
      }
      else
        r = null;

      if (r != null && capitalIsStronger(r, irredentistLogic)) {
        r.act = Geosim4Model.D;
        attacks++;
        if (model.campaigns)
          campaignAgainst = r;
      }
    }

    if (model.nationalistPeriod && this.nat != null) {
      if (model.bern2(model.prNatUnification))
        planNatUnification();
    }

    active = false;
  }

  /**
   * A conational capital is always met with C. Otherwise the province copies reciprocity, obeys a
   * nation obligation with D, and may revolt, but the revolt sets D only when the province has no
   * nation.
   */
  void decideProvince() {
      int attacks = 0;
      Relation r;
      double maxPower = 0;
      
      boolean tryAttack = model.bern(model.prAttack);
      if (!model.rebellions) tryAttack = false;
      r = (Relation)neighs.get(0);
      if (isConationalWith(r.other))
        r.act = Geosim4Model.C;
      else {
        r.act = r.history[Relation.OTHER];
        if (r.history[Relation.SELF] == Geosim4Model.D)
          r.act = Geosim4Model.D;
        if (r.natOblig) {
          r.act = Geosim4Model.D;
          selectPath(r);
        }
        if (tryAttack && r.act != Geosim4Model.D) {
          selectPath(r);
          if (provinceIsStronger(r) && nat == null)
            r.act = Geosim4Model.D;
        }
      }
    active = false;
  }

  /**
   * Capitals and provinces use different decision rules, chosen by whether parent is null.
   */
  void decide() {
    if (isSov())
      decideCapital();
    else
      decideProvince();
  }

  //prints the state of the actor and its relations for debugging
  public String getNeighs() {
    // Missing parent, alliance, threat, agent or target are printed as -9.
    long warNum = 0;
    int parent_id, all_id, threat_id;

    if (isSov())
      parent_id = -9;
    else
      parent_id = parent.id;
    if (all == null)
      all_id = -9;
    else
      all_id = all.threat.id;
    if (mainThreat == null)
      threat_id = -9;
    else
      threat_id = mainThreat.id;

    System.out.println(model.distDrop+distDrop);
    System.out.print(id+ ":" + res +" dist:"+(int)dist + " PolNeighs: " + numPolNeighs + " Parent:"+parent_id+" Height:"+altitude+" Founder:"+founder+" Threat:"+threat_id+" All: "+all_id+" War: ");
    if (war != null)
      System.out.print(war.id);
    else
      System.out.print("-");
    System.out.print(" Ideol="+ideology);
    System.out.println();

    for (int i = 0; i < neighs.size(); i++) {
      Relation r = (Relation)neighs.get(i);
      int agent,target;
      if (r.agent == null)
        agent = -9;
      else
        agent = r.agent.id;
      if (r.target == null)
        target = -9;
      else
        target = r.target.id;
      
      System.out.println(r.owner.id+"->"+r.other.id+" :"+r.act+" A:"+agent+" T:"+target+"("+r.res+","+r.twin.res+")P:"+r.pol + " Ch:"+r.child+" Claim:"+r.claim);
    }

    return "["+id+"]";
  }
  public int getX(){
    return x;
  }

  public int getY(){
    return y;
  }

  // accessors for color mapping
  public double getRes() {
    return res ;
  }

  public void setRes(double r) {
    res = r ;
  }

/**
 * Static, so one setting applies to every Actor.
 */
public static boolean geographySwitch = true;
public static boolean resourcesSwitch = false;
public static boolean translucidGeographySwitch = false;


}
